// Stand-in for Google Mobile Ads' InterstitialAd: nothing ever loads; every load reports a failure.
package t4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import k4.BannerRequest;
import k4.l_2;

public class MediaResult {
    public static void load(Context context, String adUnitId, BannerRequest request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new l_2("Ads are not available in this build."));
            }
        });
    }

    public void show(Activity activity) {
    }
}
