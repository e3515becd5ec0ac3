// Stand-in for Google Mobile Ads' internal MobileAds singleton: initialising does nothing but report completion.
package m5;

import android.content.Context;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ll {
    private static final ll INSTANCE = new ll();

    public final Object b = new Object();
    public Object c;
    public RequestConfiguration f;

    public static ll a() {
        return INSTANCE;
    }

    public void b(Context context, String appId, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() { });
        }
    }
}
