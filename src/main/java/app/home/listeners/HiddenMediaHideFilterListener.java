/*
 * On click, sets the hidden-media view model to mode 1, restyles the tabs and redraws the grid; it
 * mirrors HiddenMediaFilterListener, which sets mode 0 the same way.
 */
package app.home.listeners;

import android.view.View;

import lanroria.nude.clean.swift.ui.home.HiddenMedia;

public class HiddenMediaHideFilterListener implements View.OnClickListener {

        public final HiddenMedia media;

        public HiddenMediaHideFilterListener(HiddenMedia media) {
            this.media = media;
        }

        @Override
        public void onClick(View view) {
            media.viewModel.mode = 1;
            media.updateTabStyles();
            media.adapter.notifyDataSetChanged();
        }
    }
