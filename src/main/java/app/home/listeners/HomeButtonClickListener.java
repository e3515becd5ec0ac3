/*
 * Handles the home screen's bulk-action buttons: select all puts the shared view model into
 * selection mode and hands every item to the host activity, while delete, hide and share pass the
 * fragment's category index to that activity. Delete and hide each take one of two activity
 * routes, depending on whether scoped storage is active, and use action code 0 for delete and 1
 * for hide on both routes.
 */
package app.home.listeners;

import android.view.View;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.HomeFragment;

public class HomeButtonClickListener implements View.OnClickListener {
    private final HomeFragment fragment;


    public HomeButtonClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.b_sel_all:
                // The home model uses selecting, showAll and backCallback, where the Videos screen
                // sets selecting, visible and backCallback.
                fragment.viewModel.selecting = true;
                fragment.viewModel.showAll = false;
                fragment.viewModel.backCallback.setEnabled(true);
                ((Swift)fragment.getActivity()).selectAll(fragment.viewModel.items);
                // Redraws every row so they all reflect the selection mode that was just entered.
                fragment.adapter.notifyDataSetChanged();
                break;
            case R.id.b_delete:

                // The storage mode is read on each tap, so a change in AppSettings takes effect on
                // the next press.
                if(app.media.AppSettings.isScopedStorage())
                    ((Swift)fragment.getActivity()).requestWriteAccess(fragment.categoryIndex, 0);

                else
                    ((Swift)fragment.getActivity()).confirmBulkAction(fragment.categoryIndex, 0);
                    break;
            case R.id.b_hide:
                if(app.media.AppSettings.isScopedStorage())
                    ((Swift)fragment.getActivity()).requestWriteAccess(fragment.categoryIndex, 1);
                else
                    ((Swift)fragment.getActivity()).confirmBulkAction(fragment.categoryIndex, 1);
                break;
            case R.id.b_share:
                ((Swift)fragment.getActivity()).shareSelected(fragment.categoryIndex);
                break;
        }

    }
}
