/*
 * On click, sets the hidden-media view model to mode 0, restyles the tabs and redraws the grid so
 * the screen shows that mode; HiddenMediaHideFilterListener does the same for mode 1.
 */
package app.home.listeners;

import android.view.View;

import lanroria.nude.clean.swift.ui.home.HiddenMedia;

public class HiddenMediaFilterListener implements View.OnClickListener {

        public final HiddenMedia media;

        public HiddenMediaFilterListener(HiddenMedia media) {
            this.media = media;
        }

        @Override
        public void onClick(View view) {
            media.viewModel.mode = 0;
            media.updateTabStyles();
            media.adapter.notifyDataSetChanged();
        }
    }
