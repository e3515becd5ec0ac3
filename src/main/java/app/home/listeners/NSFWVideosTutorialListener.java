package app.home.listeners;

import app.media.AppSettings;
import f7.BaseDialog;
import e7.InfoDialog;
import lanroria.nude.clean.swift.ui.home.NSFWVideos;

public class NSFWVideosTutorialListener implements InfoDialog.DismissListener {

        public final NSFWVideos videos;

        public NSFWVideosTutorialListener(NSFWVideos videos){
            this.videos = videos;
        }

        /**
         * Shares the "isnsfwvideofirstopen" flag with NSFWVideosFirstOpenListener; commit writes
         * it synchronously before the dialog closes.
         */
        @Override
        public void onDismiss(BaseDialog dialog, int which) {
            // Shows the schedule dialog first, then clears the flag.
            AppSettings.showScheduleDialog(videos.getActivity(), 1);
            // mark as done in prefs
            AppSettings.getInstance(videos.getActivity()).prefs.edit()
                    .putBoolean("isnsfwvideofirstopen", false)
                    .commit();

            // also dismiss dialog
            ((InfoDialog)dialog).dismiss();
        }
    }
