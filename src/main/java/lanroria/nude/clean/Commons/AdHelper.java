/*
 * Loads ads for screens that show banners and interstitials. The constructor stores the context,
 * calls ll.a().b with it and prepares a non-cancelable progress dialog. Callers pick an AdUnitId,
 * and the helper turns it into a unit id string through adUnitIds before it loads.
 */
package lanroria.nude.clean.Commons;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import app.media.MediaResultCallback;

import lanroria.nude.clean.R;

import java.util.HashMap;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import m5.ll;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdHelper
{
    public Context context;
    public ProgressDialog progressDialog;
    public AdView bannerView;

    private static final String DEBUG_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    public enum AdUnitId
    {
        DEBUG_AD_ID,
        RELEASE_AD_SMALL_BANNER_ID,
        RELEASE_AD_BIG_BANNER_ID,
        DEBUG_AD_INTER_ID,
        RELEASE_AD_INTER_ID,
        SWIFT_SMART_BANNER,
        SWIFT_RECT_BANNER,
        SWIFT_RECT_VIDEO,
        MORE_INTER_AD
    }

    /**
     * Each of the nine AdUnitId constants has an entry, so get() in the methods below never
     * returns null for a non-null key.
     */
    public HashMap<AdUnitId, String> adUnitIds = new HashMap<AdUnitId, String>()
    {{
        put(AdUnitId.DEBUG_AD_ID, DEBUG_AD_UNIT_ID);
        put(AdUnitId.RELEASE_AD_SMALL_BANNER_ID, "YOUR_SMALL_BANNER_AD_UNIT_ID");
        put(AdUnitId.RELEASE_AD_BIG_BANNER_ID, "YOUR_BIG_BANNER_AD_UNIT_ID");

        put(AdUnitId.RELEASE_AD_INTER_ID, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        put(AdUnitId.DEBUG_AD_INTER_ID, "ca-app-pub-3940256099942544/1033173712");
        put(AdUnitId.SWIFT_SMART_BANNER, "YOUR_SWIFT_SMART_BANNER_AD_UNIT_ID");
        put(AdUnitId.SWIFT_RECT_BANNER, "YOUR_SWIFT_RECT_BANNER_AD_UNIT_ID");
        put(AdUnitId.SWIFT_RECT_VIDEO, "YOUR_SWIFT_RECT_VIDEO_AD_UNIT_ID");
        put(AdUnitId.MORE_INTER_AD, "YOUR_MORE_INTERSTITIAL_AD_UNIT_ID");
    }};

    public AdHelper(Context context)
    {
        this.context = context;

        ll.a().b(context, null, null);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.usr_msg_fullscreen_ad_starting));
        progressDialog.setCancelable(false);
    }

    public AdView createBanner(AdUnitId adUnitId)
    {
        AdView adView = new AdView(context);

        // The size is fixed to medium rectangle for every AdUnitId, including those whose names
        // say small or smart banner.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        String id = adUnitIds.get(adUnitId);
        adView.setAdUnitId(id);
        
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = new AdRequest(builder);

        // Loading runs in the background. The view is returned right away and shows the ad once it
        // arrives, so the caller still has to add it to a layout.
        adView.loadAd(adRequest);

        return adView;
    }

    public void loadInterstitial(AdUnitId unitId, MediaResultCallback callback)
    {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = new AdRequest(builder);

        // The callback gets the loaded ad on success, or null after the failure is logged, so
        // callers must handle a null result.
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd)
            {
                callback.onResult(interstitialAd);
                Log.i("Adboy", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                Log.i("Adboy", loadAdError.getMessage());
                callback.onResult(null);
            }
        };

        String adUnitId = adUnitIds.get(unitId);
        // Nothing is returned from this method; the result arrives later through the callback.
        InterstitialAd.load(context, adUnitId, adRequest, adLoadCallback);
    }
}
