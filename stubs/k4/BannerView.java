// Stand-in for Google Mobile Ads' AdView: a plain empty view; nothing ever loads.
package k4;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerSize adSize;
    public String adUnitId;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdSize(BannerSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void load(BannerRequest request) {
    }
}
