package lanroria.nude.clean.Commons;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import app.media.MediaResultCallback;

import lanroria.nude.clean.R;

import java.util.HashMap;

import k4.BannerRequest;
import k4.BannerSize;
import k4.BannerView;
import k4.l_2;

import m5.ll;

import t4.MediaResult;
import t4.b_2;

/**
 * Creates banners and loads interstitials by AdUnitId, looking each id up in adUnitIds.
 */
public class AdHelper
{
    public Context context;
    public ProgressDialog progressDialog;
    public BannerView bannerView;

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
     * Every AdUnitId constant has an entry, so get() never returns null for a valid key.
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
        // Not cancelable, so back presses and outside taps never dismiss it.
        progressDialog.setCancelable(false);
    }

    public BannerView createBanner(AdUnitId adUnitId)
    {
        BannerView adView = new BannerView(context);

        adView.setAdSize(BannerSize.MEDIUM_RECTANGLE);

        String id = adUnitIds.get(adUnitId);
        adView.setAdUnitId(id);
        
        BannerRequest.Builder builder = new BannerRequest.Builder();
        BannerRequest adRequest = new BannerRequest(builder);

        adView.load(adRequest);

        return adView;
    }

    public void loadInterstitial(AdUnitId unitId, MediaResultCallback callback)
    {
        BannerRequest.Builder builder = new BannerRequest.Builder();
        BannerRequest adRequest = new BannerRequest(builder);

        b_2 adLoadCallback = new b_2()
        {
            @Override
            public void b(Object interstitialAd)
            {
                // Callers get the loaded ad on success and null on failure, so they must handle
                // null.
                callback.onResult((MediaResult) interstitialAd);
                Log.i("Adboy", "onAdLoaded");
            }

            @Override
            public void a(l_2 loadAdError)
            {
                Log.i("Adboy", loadAdError.b);
                callback.onResult(null);
            }
        };

        String adUnitId = adUnitIds.get(unitId);
        MediaResult.load(context, adUnitId, adRequest, adLoadCallback);
    }
}
