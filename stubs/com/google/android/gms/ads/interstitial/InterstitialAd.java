// Stand-in for Google Mobile Ads' InterstitialAd: nothing ever loads; every load reports a failure.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        // The context, request and ad unit id are ignored, while the real SDK sends a request for
        // an ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError("Ads are not available in this build."));
            }
        });
    }

    public void show(Activity activity) {
    }
}
