/*
 * Receives the result of loading the "more" interstitial and stores it on the Swift activity,
 * overwriting any earlier ad, so Swift reads whatever the latest load produced.
 */
package t2;

import app.media.MediaResultCallback;

import lanroria.nude.clean.swift.Swift;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Keeps the loaded "more" interstitial in Swift, or null when loading failed.
 */
public class MoreAdListener implements MediaResultCallback {
    public final Swift swift;

    public MoreAdListener(Swift swift) {
        this.swift = swift;
    }

    @Override
    public void onResult(InterstitialAd interstitialAd) {
        swift.moreInterstitialAd = interstitialAd;
    }
}
