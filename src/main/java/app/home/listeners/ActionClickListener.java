/*
 * Routes clicks on the photo screen's bulk action buttons to the host activity, cast to Swift,
 * passing the fragment's view mode. Hide sends code 1 and delete sends code 0. When scoped storage
 * is on, both go through a write-access request; otherwise they go through a confirmation.
 */
package app.home.listeners;

import android.view.View;

import app.media.AppSettings;
import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.NSFWPhoto;

public class ActionClickListener implements View.OnClickListener {

	public final NSFWPhoto photo;

	public ActionClickListener(NSFWPhoto photo) {
		this.photo = photo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.b_hide:
				if (AppSettings.isScopedStorage())
					((Swift) photo.getActivity()).requestWriteAccess(photo.viewMode, 1);
				else {
					((Swift) photo.getActivity()).confirmBulkAction(photo.viewMode, 1);
				}
				break;
			case R.id.b_share:
				((Swift) photo.getActivity()).shareSelected(photo.viewMode);
				break;
			case R.id.b_sel_all:
				// The selection flags and the back callback are set before selectAll marks
				// the items, and the adapter is notified last.
				photo.viewModel.selecting = true;
				photo.viewModel.visible = false;
				// Enabling backCallback here goes together with setting selecting to true. Select
				// all is the only button in this listener that changes view-model state itself.
				photo.viewModel.backCallback.setEnabled(true);
				((Swift) photo.getActivity()).selectAll(photo.viewModel.items);
				photo.photoAdapter.notifyDataSetChanged();
				break;
			case R.id.b_delete:
				if (AppSettings.isScopedStorage())
					((Swift) photo.getActivity()).requestWriteAccess(photo.viewMode, 0);
				else {
					((Swift) photo.getActivity()).confirmBulkAction(photo.viewMode, 0);
				}
				break;
		}
	}
}
