package app.media;

/**
 * Callback that receives one loaded interstitial, or null when loading failed, per onResult call.
 */
public interface MediaResultCallback {

    void onResult(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd);
}
