/*
 * Handles the Videos overflow menu. The sort item opens a new popup anchored to settingsButton
 * whose choices go to VideosSortMenuListener, and the settings item starts SettingsActivity. The
 * method returns false for every item.
 */
package app.home.listeners;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.SettingsActivity;
import lanroria.nude.clean.swift.ui.home.Videos;

public class VideosMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final Videos videos;

    public VideosMenuListener(Videos videos) {
        this.videos = videos;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.sort_by:
                PopupMenu popup = new PopupMenu(videos.getActivity(), videos.settingsButton);
                popup.inflate(R.menu.sort_menu);
                // The sort listener gets this same Videos instance, so it sorts and redraws that
                // screen's items.
                popup.setOnMenuItemClickListener(new VideosSortMenuListener(videos));
                popup.show();
                break;
            case R.id.settings_context:
                // An explicit SettingsActivity Intent is passed to startActivity.
                Intent intentSettings = new Intent(videos.getActivity(), SettingsActivity.class);
                videos.startActivity(intentSettings);
                break;
        }
        return false;
    }

}
