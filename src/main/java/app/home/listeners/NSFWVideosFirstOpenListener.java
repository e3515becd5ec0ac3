/*
 * Dialog button handler for the video screen's first-open prompt. It starts the video grouping
 * service, writes false to the "isnsfwvideofirstopen" preference, and then dismisses the dialog.
 * NSFWVideosTutorialListener clears the same key.
 */
package app.home.listeners;

import app.media.AppSettings;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import lanroria.nude.clean.swift.ui.home.NSFWVideos;

public class NSFWVideosFirstOpenListener implements MaterialDialog.OnClickListener {

        public final NSFWVideos videos;

        public NSFWVideosFirstOpenListener(NSFWVideos videos){
            this.videos = videos;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The service starts before the flag is written, so it runs even if the preference
            // write fails.
            NSFWVideos.startVideoGroupingService(videos);
            // mark as done in prefs
            AppSettings.getInstance(videos.getActivity()).prefs.edit()
                    .putBoolean("isnsfwvideofirstopen", false)
                    .commit();

            ((MaterialDialog)dialog).dismiss();
        }
    }
