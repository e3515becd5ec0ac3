// Stand-in for Google Mobile Ads' internal MobileAds singleton: initialising does nothing but report completion.
package m5;

import android.content.Context;

import k4.o_2;
import p4.b_2;
import p4.c_2;

public class ll {
    private static final ll INSTANCE = new ll();

    public final Object b = new Object();
    public Object c;
    public o_2 f;

    public static ll a() {
        return INSTANCE;
    }

    public void b(Context context, String appId, c_2 listener) {
        if (listener != null) {
            listener.a(new b_2() { });
        }
    }
}
