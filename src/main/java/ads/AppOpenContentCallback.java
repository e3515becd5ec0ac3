package ads;

import lanroria.nude.clean.AppOpenManager;

/**
 * Full-screen callback for the app-open ad: marks the ad as showing, and once it is dismissed drops
 * it and loads the next one.
 */
public class AppOpenContentCallback {
    public final AppOpenManager manager;

    public AppOpenContentCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }

    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }
}
