/*
 * Dialog button handler for the video screen's tutorial. It opens the schedule dialog with
 * argument 1, writes false to the "isnsfwvideofirstopen" preference, and then dismisses the
 * dialog. Unlike NSFWVideosFirstOpenListener, it does not start the grouping service.
 */
package app.home.listeners;

import app.media.AppSettings;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import lanroria.nude.clean.swift.ui.home.NSFWVideos;

public class NSFWVideosTutorialListener implements MaterialDialog.OnClickListener {

        public final NSFWVideos videos;

        public NSFWVideosTutorialListener(NSFWVideos videos){
            this.videos = videos;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The schedule dialog is requested before the flag is written and before this dialog
            // is dismissed.
            AppSettings.showScheduleDialog(videos.getActivity(), 1);
            // mark as done in prefs
            AppSettings.getInstance(videos.getActivity()).prefs.edit()
                    .putBoolean("isnsfwvideofirstopen", false)
                    .commit();

            // also dismiss dialog
            ((MaterialDialog)dialog).dismiss();
        }
    }
