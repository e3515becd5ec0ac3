// Stand-in for the ads SDK's internal app-open load listener wrapper.
package m5;

import com.google.android.gms.ads.appopen.AppOpenAd;

public class nd {
    public final AppOpenAd.AppOpenAdLoadCallback callback;
    public final String adUnitId;

    public nd(AppOpenAd.AppOpenAdLoadCallback callback, String adUnitId) {
        this.callback = callback;
        this.adUnitId = adUnitId;
    }
}
