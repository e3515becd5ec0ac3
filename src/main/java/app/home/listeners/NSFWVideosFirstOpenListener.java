package app.home.listeners;

import app.media.AppSettings;
import f7.BaseDialog;
import e7.InfoDialog;
import lanroria.nude.clean.swift.ui.home.NSFWVideos;

public class NSFWVideosFirstOpenListener implements InfoDialog.DismissListener {

        public final NSFWVideos videos;

        public NSFWVideosFirstOpenListener(NSFWVideos videos){
            this.videos = videos;
        }

        @Override
        public void onDismiss(BaseDialog dialog, int which) {
            // Starts video grouping on dismiss, then clears the same first-open flag the tutorial
            // listener clears; commit is synchronous.
            NSFWVideos.startVideoGroupingService(videos);
            // mark as done in prefs
            AppSettings.getInstance(videos.getActivity()).prefs.edit()
                    .putBoolean("isnsfwvideofirstopen", false)
                    .commit();

            ((InfoDialog)dialog).dismiss();
        }
    }
