/*
 * Receives the release interstitial load result and stores it on Swift, replacing any earlier one,
 * so the latest load always wins.
 */
package t2;

import app.media.MediaResultCallback;

import lanroria.nude.clean.swift.Swift;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Keeps the loaded release interstitial in Swift, or null when loading failed.
 */
public class ReleaseAdListener implements MediaResultCallback {
    public final Swift swift;

    public ReleaseAdListener(Swift swift) {
        this.swift = swift;
    }

    @Override
    public void onResult(InterstitialAd interstitialAd) {
        swift.releaseInterstitialAd = interstitialAd;
    }
}
