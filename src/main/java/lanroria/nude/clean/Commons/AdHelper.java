package lanroria.nude.clean.Commons;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import app.media.MediaResultCallback;

import lanroria.nude.clean.R;

import java.util.HashMap;

import k4.e_2;
import k4.f_2;
import k4.h_2;
import k4.l_2;

import m5.ll;

import t4.a_2;
import t4.b_2;

/**
 * Creates banners and loads interstitials by AdUnitId, looking each id up in adUnitIds.
 */
public class AdHelper
{
    public Context context;
    public ProgressDialog progressDialog;
    public h_2 banner;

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

    public h_2 createBanner(AdUnitId adUnitId)
    {
        h_2 adView = new h_2(context);

        adView.setAdSize(f_2.l);

        String id = adUnitIds.get(adUnitId);
        adView.setAdUnitId(id);
        
        e_2.a_2 builder = new e_2.a_2();
        e_2 adRequest = new e_2(builder);

        adView.a(adRequest);

        return adView;
    }

    public void loadInterstitial(AdUnitId unitId, MediaResultCallback callback)
    {
        e_2.a_2 builder = new e_2.a_2();
        e_2 adRequest = new e_2(builder);

        b_2 adLoadCallback = new b_2()
        {
            @Override
            public void b(Object interstitialAd)
            {
                // Callers get the loaded ad on success and null on failure, so they must handle
                // null.
                callback.onResult((a_2) interstitialAd);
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
        a_2.a(context, adUnitId, adRequest, adLoadCallback);
    }
}
