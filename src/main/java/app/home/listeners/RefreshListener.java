/*
 * On a pull to refresh, starts the grouping service and shows a long snackbar saying the service
 * is running and pointing to the notification bar. It then stops the refresh spinner.
 */
package app.home.listeners;

import android.util.Log;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.ui.home.NSFWPhoto;

import com.google.android.material.snackbar.Snackbar;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	public final NSFWPhoto photo;
	public final View view;

	public RefreshListener(NSFWPhoto photo, View view) {
		this.photo = photo;
		this.view = view;
	}

	@Override
	public void onRefresh() {
		Log.i("N_UI", "onRefresh called from SwipeRefreshLayout");

		photo.startGroupingService();

		Snackbar.make(view, photo.getString(R.string.usr_msg_service_running) +
				"\n" + photo.getString(R.string.usr_msg_check_notificationbar), Snackbar.LENGTH_LONG).show();

		photo.swipeRefresh.setRefreshing(false);
		// Disabling swipeRefresh and hiding the hint text stop a further pull from starting the
		// service again. Nothing in this listener enables it again.
		photo.swipeRefresh.setEnabled(false);
		photo.pullToRefreshText.setVisibility(View.INVISIBLE);
	}
}
