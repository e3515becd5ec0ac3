/*
 * Binds a HiddenPhotoCallback to one HiddenMedia screen, which it keeps in the final fragment
 * field.
 */
package app.home.listeners;

import app.media.HiddenPhotoCallback;
import lanroria.nude.clean.swift.ui.home.HiddenMedia;

public class HiddenMediaCallback implements HiddenPhotoCallback {

        public final HiddenMedia fragment;

        public HiddenMediaCallback(HiddenMedia media) {
            this.fragment = media;
        }
    }
