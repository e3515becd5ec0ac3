/*
 * Answers per-item ScanListener callbacks by forwarding the item position and the fragment's view
 * mode to the Swift host activity. Delete and hide use codes 0 and 1, the same as the bulk
 * buttons. With scoped storage they request write access for that one item; otherwise they ask for
 * confirmation. Details and open are forwarded directly.
 */
package app.home.listeners;

import android.util.Log;
import android.view.View;

import app.media.AppSettings;
import app.media.ScanListener;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.NSFWPhoto;

public class PhotoActionHandler implements ScanListener {

	public final NSFWPhoto photo;


	public PhotoActionHandler( NSFWPhoto photo) {

		this.photo = photo;

	}

	@Override
	public void onDelete(int pos) {
		if (AppSettings.isScopedStorage())
			((Swift) photo.getActivity()).requestItemWrite(photo.viewMode, 0, pos);
		else {
			((Swift) photo.getActivity()).confirmDelete(photo.viewMode, pos);
		}
	}

	@Override
	public void onDetails(int pos) {
		((Swift) photo.getActivity()).showDetails(photo.viewMode, pos);
	}

	@Override
	public void onSelect(int pos) {
		// When overlayScrollView is null, selecting changes no visibility. Otherwise the overlay
		// is shown and the settings button is made invisible.
		if (photo.overlayScrollView != null){
			photo.overlayScrollView.setVisibility(View.VISIBLE);
			photo.settingsButton.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	public void onHide(int pos) {
		boolean scopedStorage = AppSettings.isScopedStorage();
		Log.d("N_UI","inhide");
		if (scopedStorage){
			((Swift) photo.getActivity()).requestItemWrite(photo.viewMode, 1, pos);
		}
		else {
			((Swift) photo.getActivity()).confirmHide(photo.viewMode, pos);
		}
		Log.d("N_UI","out Hide");
	}

	@Override
	public void onOpen(int pos) {
		((Swift) photo.getActivity()).showImageDialog(photo.viewMode, pos);
	}
}
