package t2;

import app.media.MediaResultCallback;

import lanroria.nude.clean.swift.Swift;

import t4.MediaResult;

/**
 * Keeps the loaded "more" interstitial in Swift, or null when loading failed.
 */
public class MoreAdListener implements MediaResultCallback {
    public final Swift swift;

    public MoreAdListener(Swift swift) {
        this.swift = swift;
    }

    @Override
    public void onResult(MediaResult mediaResult) {
        swift.moreInterstitialAd = mediaResult;
    }
}
