/*
 * Pull-to-refresh handler for the video screen. It starts the video grouping service, shows a long
 * Snackbar on the given anchor view, and then stops and disables the swipe gesture and hides the
 * pull hint. Because the gesture is disabled, later pulls cannot start the service again until
 * something re-enables swipeRefresh.
 */
package app.home.listeners;

import android.util.Log;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.ui.home.NSFWVideos;

import com.google.android.material.snackbar.Snackbar;

public class NSFWVideosRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        public final NSFWVideos videos;
        public final View anchorView;

        public NSFWVideosRefreshListener(NSFWVideos videos, View anchorView){
            this.videos = videos;
            this.anchorView = anchorView;
        }

        @Override
        public void onRefresh() {
            Log.i("N_UI", "onRefresh called from SwipeRefreshLayout");

            NSFWVideos.startVideoGroupingService(videos);
            // The two message strings are joined with a newline into one Snackbar text.
            Snackbar.make(anchorView, videos.getString(R.string.usr_msg_service_running) + "\n"
                    + videos.getString(R.string.usr_msg_check_notificationbar), Snackbar.LENGTH_LONG).show();
            // disable refresh
            videos.swipeRefresh.setRefreshing(false);
            // setRefreshing(false) only stops the spinner; setEnabled(false) is what blocks
            // further pulls.
            videos.swipeRefresh.setEnabled(false);
            videos.pullToRefreshText.setVisibility(View.INVISIBLE);
        }
    }
