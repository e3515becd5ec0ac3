/*
 * Shows a list's photos in a full-screen pager, starting at the requested page, and lets the user
 * delete the photo on screen. Deleting hands the work back to Swift: the fragment records the
 * current page and a refresh flag on the host, then asks for write access or a delete
 * confirmation. host and mediaList must be set before the view is created; without the list the
 * dialog closes itself.
 */
package u2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.gallery.ImagePagerAdapter;
import app.media.AppSettings;

import java.util.ArrayList;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import model.MediaItem;

/**
 * Full-screen photo pager opened by Swift.showImageDialog. Arguments: "pos" the first page, "mi"
 * the list type (0 home photos, 1 NSFW photos, anything else the hidden list). mediaList and host
 * are set by Swift before the fragment is shown.
 */
public class MediaPagerFragment extends DialogFragment {
    public ArrayList<MediaItem> mediaList;
    public Swift host;
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the fullscreen theme applies to it.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system without its list: there is nothing to page through.
        if (mediaList == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.media_pager, container, false);
        pager = view.findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(getActivity(), mediaList));
        pager.setCurrentItem(getArguments().getInt("pos"));

        view.findViewById(R.id.pager_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mi = getArguments().getInt("mi");
                // Maps list type to delete mode: 0 stays 0, 1 stays 1, and every hidden-list value
                // (2 or more) becomes 4.
                int mode = mi > 1 ? 4 : mi;
                // Swift.confirmDelete refreshes this pager once the item is gone.
                host.refreshPending = true;
                host.pagerPosition = pager.getCurrentItem();
                // On scoped storage, home and NSFW items go through requestItemWrite with the page
                // position. Hidden items (mode 4) are files in the app's own folders, so they go
                // straight to confirmDelete, as do all items on older storage.
                if (AppSettings.isScopedStorage() && mode != 4)
                    host.requestItemWrite(mode, 0, host.pagerPosition);
                else
                    host.confirmDelete(mode, host.pagerPosition);
            }
        });
        return view;
    }
}
