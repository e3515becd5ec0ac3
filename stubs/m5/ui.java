// Stand-in for the ads SDK's internal ad manager creator: there is no ad service, so it creates nothing.
package m5;

import android.content.Context;

public class ui {
    public ui(s41 clientApi, Context context, ii adSize, String adUnitId, vu adapterCreator, int type) {
    }

    public Object d(Context context, boolean remote) {
        return null;
    }
}
