/*
 * Handles the hidden-media screen's action buttons. Select-all puts the screen's view model into
 * selection mode, asks the Swift activity to mark every item from getItems, and then redraws the
 * grid. Unhide and delete change no selection state. They pass the screen's column count and an
 * action code (2 or 0) to the activity's confirmBulkAction. Each branch casts getActivity() to
 * Swift, so the screen must be attached to a Swift activity when a button is tapped.
 */
package app.home.listeners;

import android.view.View;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.HiddenMedia;

public class HiddenMediaClickListener implements View.OnClickListener {

        public final HiddenMedia media;

        public HiddenMediaClickListener(HiddenMedia media) {
            this.media = media;
        }

        @Override
        public void onClick(View view) {
            // Clicks from views with any other id fall through the switch and do nothing.
            switch (view.getId()) {
                case R.id.b_sel_all:
                    // Select-all is turned off and selection mode is switched on before the
                    // activity marks the current tab's items.
                    media.viewModel.allowSelectAll = false;
                    media.viewModel.selecting = true;
                    media.viewModel.backCallback.setEnabled(true);
                    ((Swift) media.getActivity()).selectAll(media.viewModel.getItems());
                    // Redraws every cell so the selection state set above becomes visible.
                    media.adapter.notifyDataSetChanged();
                    break;
                // Unhide and delete differ only in the action code passed with the column count.
                case R.id.b_unhide:
                    ((Swift) media.getActivity())
                            .confirmBulkAction(media.columnCount, 2);
                    break;
                case R.id.b_delete:
                    ((Swift) media.getActivity()).confirmBulkAction(media.columnCount, 0);
                    break;
            }
        }
    }
