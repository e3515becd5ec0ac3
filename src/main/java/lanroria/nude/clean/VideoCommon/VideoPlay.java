/*
 * Plays one video in an activity and shows a banner ad in a dialog each time playback completes.
 * onCreate builds the banner first, then picks a source: a file path from the DATA extra, or else
 * a URI from the doc_vid_uri extra. With neither it shows a toast and stops before any player
 * setup. On completion, showAdDialog moves the single shared adView into a new dialog layout and
 * gives close and cancel handling to listener classes built with this activity.
 */
package lanroria.nude.clean.VideoCommon;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import lanroria.nude.clean.Commons.AdHelper;
import lanroria.nude.clean.Commons.SwiftVideoView;
import lanroria.nude.clean.R;

import videoads.AdCancelListener;
import videoads.CloseAdClickListener;

public class VideoPlay extends AppCompatActivity {

    public int adState = 0;

    /**
     * Intent extra key for a plain file path; doc_vid_uri is read only when this extra is missing
     * or empty.
     */
    public static final String DATA = "gggggfffgg";

    public LinearLayout adContainer = null;
    /**
     * Overwritten by showAdDialog on every call, so it refers to the latest dialog only.
     */
    public AlertDialog adDialog = null;


    /**
     * Created once in onCreate and reused by every ad dialog this activity shows.
     */
    public AdView adView = null;

    /**
     * Static and given the activity explicitly; it fills instance.adContainer and
     * instance.adDialog, so the close and cancel listeners built from the same instance can reach
     * both.
     */
    public static void showAdDialog(final VideoPlay instance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        @SuppressLint("InflateParams") View view = View.inflate(instance, R.layout.just_ad, null);
        instance.adContainer = view.findViewById(R.id.ad_space_x);

        // A View can have only one parent, and adding it while it is still inside an earlier
        // dialog's layout throws IllegalStateException, so it is detached first.
        if (instance.adView.getParent() != null) ((android.view.ViewGroup) instance.adView.getParent()).removeView(instance.adView);
        instance.adContainer.addView(instance.adView);

        view.findViewById(R.id.close_ad).setOnClickListener(new CloseAdClickListener(instance));

        instance.adDialog = builder.create();
        instance.adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // the ad layout becomes the dialog's custom view
        instance.adDialog.setView(view);
        instance.adDialog.show();
        // Transparent window background so only the ad layout is visible around the banner.
        instance.adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        instance.adDialog.setOnCancelListener(new AdCancelListener(instance));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_play);

        adView = new AdHelper(this).createBanner(AdHelper.AdUnitId.SWIFT_RECT_VIDEO);

        String video = getIntent().getStringExtra(DATA);
        SwiftVideoView videoView = findViewById(R.id.videoView);
        // Example: DATA empty and doc_vid_uri set gives setVideoURI(Uri.parse(...)); DATA set
        // gives setVideoPath, and doc_vid_uri is never read.
        if (video == null || video.isEmpty()) {
            video = getIntent().getStringExtra("doc_vid_uri");
            if (video == null || video.isEmpty()) {
                Toast.makeText(this, getString(R.string.usr_msg_cant_play_video), Toast.LENGTH_SHORT).show();
                // Returning here leaves the layout shown with no controller, completion listener
                // or playback attached.
                return;
            } else {
                videoView.setVideoURI(Uri.parse(video));
            }
        } else {
            videoView.setVideoPath(video);
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        // Runs on every completion, so replaying the video builds another dialog.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showAdDialog(VideoPlay.this);
            }
        });

        videoView.setMediaController(mediaController);

        videoView.setPlayPauseListener(new PlayPauseHandler());

        videoView.start();

    }

    public class PlayPauseHandler implements SwiftVideoView.PlayPauseListener {
        public final VideoPlay outerClass = VideoPlay.this;
    }
}
