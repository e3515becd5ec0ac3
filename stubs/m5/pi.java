// Stand-in for the ads SDK's internal app-open orientation parcel.
package m5;

public class pi {
    public final int orientation;

    public pi(int orientation) {
        this.orientation = orientation;
    }
}
