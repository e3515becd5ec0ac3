/*
 * Checks VideoPlay: the video tapped on the Videos tab plays, the banner dialog's show and dismiss
 * rules hold, and the intent extras decide what is played. The first test reaches the player the
 * way a user does, through MainActivity, Swift and the tab's list, while the second builds
 * VideoPlay directly from crafted intents.
 */
package lanroria.nude.clean.VideoCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import lanroria.nude.clean.Host;
import lanroria.nude.clean.R;
import lanroria.nude.clean.Commons.SwiftVideoView;
import lanroria.nude.clean.Screen.MainActivity;
import lanroria.nude.clean.swift.Swift;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /** The Videos tab's tap opens the player on that video; completions and every 7th pause show the banner dialog. */
    @Test
    public void tappedVideoPlaysAndShowsTheBannerDialogOnCompletionAndPauses() throws Exception {
        File clip = Host.video(new File(Host.media(), "Movies"), "clip.mp4", Host.BLUE);
        Host.grantStorage();
        Host.startProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Swift swift = Robolectric.buildActivity(Swift.class, shadowOf(main).getNextStartedActivity()).setup().get();
        swift.bottomNav.findViewById(R.id.navigation_videos).performClick();
        // With only clip.mp4 in the folder, the list must show exactly one item before it is
        // tapped.
        Host.waitFor(() -> ((RecyclerView) swift.findViewById(R.id.photo_recycler)).getChildCount() == 1);
        ((RecyclerView) swift.findViewById(R.id.photo_recycler)).getChildAt(0).findViewById(R.id.swift_photo_id).performClick();
        Intent play = shadowOf(swift).getNextStartedActivity();

        VideoPlay player = Robolectric.buildActivity(VideoPlay.class, play).setup().get();
        SwiftVideoView view = player.findViewById(R.id.videoView);
        ShadowVideoView video = shadowOf(view);
        // The player must play the URI of the first item in the home videos model, and it must
        // already be started.
        assertEquals(swift.homeVideosModel.items.get(0).getUri().toString(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A media controller must be attached to the view.
        assertNotNull(ReflectionHelpers.getField(view, "mMediaController"));

        // completion: the dialog holds the banner; Close dismisses it and frees the banner
        video.getOnCompletionListener().onCompletion(null);
        AlertDialog first = player.adDialog;
        assertTrue(first.isShowing());
        // While the dialog is showing, the banner view sits inside its ad_space_x container.
        assertSame(first.findViewById(R.id.ad_space_x), player.adView.getParent());
        first.findViewById(R.id.close_ad).performClick();
        assertFalse(first.isShowing());
        assertNull(player.adView.getParent());

        // completing again shows it again; Back cancels it and frees the banner as well
        video.getOnCompletionListener().onCompletion(null);
        AlertDialog second = player.adDialog;
        // Each completion builds a new dialog instead of showing the old one again.
        assertTrue(second != first && second.isShowing());
        assertSame(second.findViewById(R.id.ad_space_x), player.adView.getParent());
        second.onBackPressed();
        // Idling runs the cancel that Back posted before the dialog and banner are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        assertNull(player.adView.getParent());

        // pausing 8 times (resuming in between, which closes the dialog) shows it on the 1st and 8th pause
        int shown = 0;
        for (int i = 1; i <= 8; i++) {
            Dialog before = player.adDialog;
            view.pause();
            // A new dialog is detected by identity; only pauses 1 and 8 create one, seven pauses
            // apart.
            if (player.adDialog != before) {
                assertTrue(i == 1 || i == 8);
                assertTrue(player.adDialog.isShowing());
                shown++;
            }
            view.start();
            // Each resume must close whatever dialog is showing, and adDialog is never null here
            // because the completions above already set it.
            assertFalse(player.adDialog.isShowing());
        }
        assertEquals(2, shown);
    }

    /** DATA (a path) wins over doc_vid_uri; with neither there is nothing to play and a toast says so. */
    @Test
    public void extrasDecideWhatPlays() {
        Intent both = new Intent().putExtra(VideoPlay.DATA, "/sdcard/a.mp4").putExtra("doc_vid_uri", "content://media/external/video/media/9");
        VideoPlay player = Robolectric.buildActivity(VideoPlay.class, both).setup().get();
        ShadowVideoView video = shadowOf((SwiftVideoView) player.findViewById(R.id.videoView));
        // The path extra wins over the URI extra, and playback starts.
        assertEquals("/sdcard/a.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        player = Robolectric.buildActivity(VideoPlay.class, new Intent()).setup().get();
        video = shadowOf((SwiftVideoView) player.findViewById(R.id.videoView));
        assertEquals(player.getString(R.string.usr_msg_cant_play_video), ShadowToast.getTextOfLatestToast());
        assertNull(video.getOnCompletionListener());
        // With no extra there is nothing to play: no completion listener is set and the shadow's
        // state stays -1.
        assertEquals(-1, video.getCurrentVideoState());
        ((SwiftVideoView) player.findViewById(R.id.videoView)).pause(); // no listener: pausing shows nothing
        assertNull(player.adDialog);
    }
}
