// Stand-in for the ads SDK's internal request parcel factory.
package m5;

import android.content.Context;

public class hi {
    public static final hi a = new hi();

    public Object a(Context context, hl request) {
        return request;
    }
}
