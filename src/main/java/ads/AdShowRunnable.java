/*
 * Shows the interstitial that Swift holds, if one has loaded, then sets Swift's pending-action
 * flag and stores the current time in its preferences.
 */
package ads;

import lanroria.nude.clean.swift.Swift;

/**
 * Shows the "more" interstitial, posted by NSFWPhoto a few seconds after it opens, and records
 * that an ad was shown and when, so NSFWPhoto schedules the next one only four minutes later.
 */
public class AdShowRunnable implements Runnable {

    public final Swift swift;

    public AdShowRunnable(Swift swift) {
        this.swift = swift;
    }

    @Override
    public void run() {
        // With no interstitial loaded, nothing is shown, and neither the flag nor the time is
        // written.
        if (swift.moreInterstitialAd == null)
            return;
        swift.moreInterstitialAd.show(swift);
        swift.hasPendingAction = true;
        swift.settings.prefs.edit().putLong("oomb_Ad_time", System.currentTimeMillis()).apply();
    }
}
