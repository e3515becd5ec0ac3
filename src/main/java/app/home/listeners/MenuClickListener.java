/*
 * Handles the fragment's popup menu. Settings starts SettingsActivity. Sort by opens a second
 * popup anchored on the settings button, and its choices are handled by SortMenuListener.
 */
package app.home.listeners;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.SettingsActivity;
import lanroria.nude.clean.swift.ui.home.NSFWPhoto;

public class MenuClickListener implements PopupMenu.OnMenuItemClickListener {

	public final NSFWPhoto photo;

	public MenuClickListener(NSFWPhoto photo) {
		this.photo = photo;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case (R.id.settings_context):{
				Intent i = new Intent(photo.getActivity(), SettingsActivity.class);
				photo.startActivity(i);
				break;
			}
			case (R.id.sort_by):{
				PopupMenu sortMenu =
						new PopupMenu(photo.getActivity(), photo.settingsButton);
				sortMenu.inflate(R.menu.sort_menu);
				sortMenu.setOnMenuItemClickListener(new SortMenuListener(photo));
				sortMenu.show();
				break;
			}
			// Unknown ids return false, and the handled ids fall through to the final return
			// false, so this method never reports a click as consumed.
			default: return false;
		}
		return false;
	}
}
