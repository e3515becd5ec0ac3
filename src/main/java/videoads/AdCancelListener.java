/*
 * On cancel, detaches the activity's banner view from the ad container. A view can have only one
 * parent, so adding the banner to another container would otherwise throw.
 */
package videoads;

import android.content.DialogInterface;

import lanroria.nude.clean.VideoCommon.VideoPlay;

/**
 * Back press or outside tap on the video ad dialog: takes the banner out of the cancelled dialog,
 * so the next dialog can hold the same banner.
 */
public class AdCancelListener implements DialogInterface.OnCancelListener {
    public final VideoPlay activity;

    public AdCancelListener(VideoPlay activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.adContainer.removeView(activity.adView);
    }
}
