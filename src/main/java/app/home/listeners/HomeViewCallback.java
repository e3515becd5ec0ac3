/*
 * Answers per-item actions for the home fragment by passing the fragment's category index and the
 * given scanProcess value to the host Swift activity. Delete and hide choose between a
 * scoped-storage write request and a confirm call, checking the storage mode on every call.
 * Details and open always go straight to the activity.
 */
package app.home.listeners;

import android.util.Log;
import android.view.View;

import app.media.AppSettings;
import app.media.ScanListener;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.HomeFragment;

public class HomeViewCallback implements ScanListener {
    private final HomeFragment fragment;



    public HomeViewCallback(HomeFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onDelete(int scanProcess) {


        // Action code 0 here. onHide uses 1 on the same scoped-storage call.
        if(AppSettings.isScopedStorage())
            ((Swift)fragment.getActivity()).requestItemWrite(fragment.categoryIndex, 0, scanProcess);
        else
            ((Swift)fragment.getActivity()).confirmDelete(fragment.categoryIndex, scanProcess);
    }

    @Override
    public void onDetails(int scanProcess) {



        ((Swift)fragment.getActivity()).showDetails(fragment.categoryIndex, scanProcess);
    }

    @Override
    public void onSelect(int scanProcess) {

        // Selection shows overlayScroll and hides settingsButton, but only when overlayScroll
        // exists. INVISIBLE keeps the button's layout space, and scanProcess is not used.
        if(fragment.overlayScroll!=null) {
            fragment.overlayScroll.setVisibility(View.VISIBLE);
            fragment.settingsButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHide(int scanProcess) {

        boolean scopedStorage = AppSettings.isScopedStorage();
        // The two debug logs bracket the hide call under the tag N_UI.
        Log.d("N_UI", "inhide");
        if(scopedStorage)
            ((Swift)fragment.getActivity()).requestItemWrite(fragment.categoryIndex, 1, scanProcess);
        else
            ((Swift)fragment.getActivity()).confirmHide(fragment.categoryIndex, scanProcess);
        Log.d("N_UI", "out Hide");
    }

    @Override
    public void onOpen(int scanProcess) {

        ((Swift)fragment.getActivity()).showImageDialog(fragment.categoryIndex, scanProcess);
    }
}
