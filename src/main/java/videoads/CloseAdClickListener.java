/*
 * Dismisses the activity's ad dialog, then detaches the banner from its container. Android lets a
 * view belong to only one parent, so reusing the banner would otherwise fail.
 */
package videoads;

import android.view.View;

import lanroria.nude.clean.VideoCommon.VideoPlay;

/**
 * Close button of the video ad dialog: dismisses the dialog and takes the banner out of it, so the
 * next dialog can hold the same banner.
 */
public class CloseAdClickListener implements View.OnClickListener {
    public final VideoPlay activity;

    public CloseAdClickListener(VideoPlay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.adDialog.dismiss();
        activity.adContainer.removeView(activity.adView);
    }
}
