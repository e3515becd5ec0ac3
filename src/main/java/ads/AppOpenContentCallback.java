/*
 * Passes the ad SDK's full-screen events on to AppOpenManager. The static isShowingAd flag is
 * raised when the ad shows and cleared when it is dismissed, and at dismissal the used ad is
 * dropped and a fresh load starts.
 */
package ads;

import com.google.android.gms.ads.FullScreenContentCallback;

import lanroria.nude.clean.AppOpenManager;

/**
 * Full-screen callback for the app-open ad: marks the ad as showing, and once it is dismissed drops
 * it and loads the next one.
 */
public class AppOpenContentCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    public AppOpenContentCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared before loadAd, so the ad that was already shown is not offered again.
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }
}
