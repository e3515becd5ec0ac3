/*
 * Handles the home overflow menu. The sort item opens a second popup whose choices go to
 * HomeSortMenuListener, and the settings item starts SettingsActivity. The method returns false
 * for every item, whether it handled it or not.
 */
package app.home.listeners;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.SettingsActivity;
import lanroria.nude.clean.swift.ui.home.HomeFragment;

public class HomeMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final HomeFragment fragment;

    public HomeMenuListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.sort_by:
                // A new popup is built on each tap and anchored to settingsButton. Its listener
                // gets this same fragment, so sorting acts on that fragment's items.
                PopupMenu popup = new PopupMenu(fragment.getActivity(), fragment.settingsButton);
                popup.inflate(R.menu.sort_menu);
                popup.setOnMenuItemClickListener(new HomeSortMenuListener(fragment));
                popup.show();
                break;
            case R.id.settings_context:
                // An explicit SettingsActivity Intent is passed to startActivity.
                Intent intentSettings = new Intent(fragment.getActivity(), SettingsActivity.class);
                fragment.startActivity(intentSettings);
                break;
        }
        return false;
    }

}
