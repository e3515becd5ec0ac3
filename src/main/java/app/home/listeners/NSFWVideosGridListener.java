/*
 * Receives per-item events from the video grid and forwards them to the Swift activity together
 * with the screen's column count. For delete and hide, it checks AppSettings.isScopedStorage
 * first. Under scoped storage it uses requestItemWrite with code 0 or 1; otherwise it calls
 * confirmDelete or confirmHide directly. Select only changes visibility on this screen, and open
 * does nothing.
 */
package app.home.listeners;

import android.util.Log;
import android.view.View;

import app.media.AppSettings;
import app.media.ScanListener;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.NSFWVideos;

public class NSFWVideosGridListener implements ScanListener {

        public final NSFWVideos videos;

        public NSFWVideosGridListener(NSFWVideos videos){
            this.videos = videos;
        }

        @Override
        public void onDelete(int action) {
            // The delete argument is passed unchanged as the third argument of requestItemWrite or
            // as the argument of confirmDelete.
            if (AppSettings.isScopedStorage())
                ((Swift) videos.getActivity()).requestItemWrite(videos.columnCount, 0, action);
            else
                ((Swift) videos.getActivity()).confirmDelete(videos.columnCount, action);
        }

        @Override
        public void onDetails(int itemPosition) {
            ((Swift) videos.getActivity()).showDetails(videos.columnCount, itemPosition);
        }

        @Override
        public void onSelect(int action) {
            // The overlay and settings button change only when overlayScrollView exists. If it is
            // null, select has no effect.
            if (videos.overlayScrollView != null) {
                videos.overlayScrollView.setVisibility(View.VISIBLE);
                // INVISIBLE hides the settings button but keeps its layout space, so nearby views
                // do not shift.
                videos.settingsButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onHide(int itemPosition) {
            // Hide follows the same split as delete but passes code 1 to requestItemWrite. The
            // "N_UI" log lines bracket the call.
            boolean scopedStorage = AppSettings.isScopedStorage();
            Log.d("N_UI", "inhide");
            if (scopedStorage)
                ((Swift) videos.getActivity()).requestItemWrite(videos.columnCount, 1, itemPosition);
            else
                ((Swift) videos.getActivity()).confirmHide(videos.columnCount, itemPosition);
            Log.d("N_UI", "out Hide");
        }

        /**
         * Taps are ignored.
         */
        @Override
        public void onOpen(int itemPosition) {}
    }
