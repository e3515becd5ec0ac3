/*
 * Handles the hidden-media screen's overflow menu. Settings starts SettingsActivity from the
 * screen. Sort-by opens a second popup anchored to the settings button, and that popup's choices
 * are handled by HiddenMediaSortMenuListener. Every branch returns false.
 */
package app.home.listeners;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.SettingsActivity;
import lanroria.nude.clean.swift.ui.home.HiddenMedia;

public class HiddenMediaMenuListener implements PopupMenu.OnMenuItemClickListener {

        public final HiddenMedia media;

        public HiddenMediaMenuListener(HiddenMedia media){
            this.media = media;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.settings_context:
                    media.startActivity(new Intent(media.getActivity(), SettingsActivity.class));
                    return false;
                case R.id.sort_by:
                    // The popup is anchored to settingsButton, so it opens next to that button.
                    PopupMenu popup = new PopupMenu(media.getActivity(), media.settingsButton);
                    popup.inflate(R.menu.sort_menu);
                    // The two date items are hidden because HiddenMediaSortMenuListener has no
                    // date cases, so picking one would leave the order unchanged.
                    popup.getMenu().findItem(R.id.sort_by_date_up).setVisible(false);
                    popup.getMenu().findItem(R.id.sort_date_down).setVisible(false);
                    popup.setOnMenuItemClickListener(new HiddenMediaSortMenuListener(media));
                    popup.show();
                    return false;
                default:
                    return false;
            }
        }
    }
