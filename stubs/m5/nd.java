// Stand-in for the ads SDK's internal app-open load listener wrapper.
package m5;

import m4.a_2;

public class nd {
    public final a_2.a_3 callback;
    public final String adUnitId;

    public nd(a_2.a_3 callback, String adUnitId) {
        this.callback = callback;
        this.adUnitId = adUnitId;
    }
}
