// Stand-in for the ads SDK's internal ad size parcel (app-open size).
package m5;

public class ii {
    public static ii l() {
        return new ii();
    }
}
