/*
 * Shows hidden photos or videos in a grid with a selection mode, backed by a HiddenMediaModel
 * shared through the host activity. onCreate gets the model and registers a back callback that
 * leaves selection mode. onCreateView builds the grid, the two tab buttons and the action buttons,
 * wiring each to a listener class that receives this fragment. The model outlives the view: it
 * keeps selecting, mode, the scroll position saved in onStop, the adapter and the back callback,
 * so a recreated view restores its overlay and scroll.
 */
package lanroria.nude.clean.swift.ui.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import com.google.android.material.button.MaterialButton;

import app.gallery.HiddenPhotoAdapter;

import app.home.listeners.HiddenMediaCallback;
import app.home.listeners.HiddenMediaClickListener;
import app.home.listeners.HiddenMediaFilterListener;
import app.home.listeners.HiddenMediaHideFilterListener;
import app.home.listeners.HiddenMediaMenuListener;
import app.home.listeners.HiddenMediaScaleListener;
import app.home.listeners.HiddenMediaTouchListener;
import app.home.listeners.HiddenMediaModel;

import app.media.AppSettings;
import app.media.GridSpacingItemDecoration;

import androidx.lifecycle.ViewModelProvider;

public class HiddenMedia extends Fragment {

    public static final int defaultTab = 0;
    public HorizontalScrollView overlayScroll;
    public HiddenMediaModel viewModel;
    public RecyclerView photoRecycler;
    public HiddenPhotoAdapter adapter;
    /**
     * Column count given to both the GridLayoutManager and the spacing decoration when the view is
     * built.
     */
    public int spanCount = 3;
    public GridLayoutManager gridLayoutManager;
    public int columnCount = 4;
    public ScaleGestureDetector scaleDetector;
    public MaterialButton photosTab, videosTab;
    /**
     * Index order here is the order of actionButtons, and one shared HiddenMediaClickListener
     * serves every button.
     */
    public int[] actionButtonIds = new int[]{R.id.b_unhide, R.id.b_delete, R.id.b_sel_all};
    public MaterialButton[] actionButtons;

    public ImageButton settingsButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to the activity, so the model and its selection state survive this fragment and
        // its view being recreated.
        viewModel = new ViewModelProvider(requireActivity()).get(HiddenMediaModel.class);
        Log.d("N_UI", this.getClass().toString() + " created ");

        // leaves selection mode when back is pressed
        androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(viewModel.selecting) {
            @Override
            public void handleOnBackPressed() {

                Log.d("N_UI", "Tamsin");
                // selecting marks selection mode. State is cleared only while it is on, but
                // the callback sets enabled to false in either case.
                if (viewModel.selecting) {
                    Log.d("N_UI", "resetting");
                    if (overlayScroll != null)
                        overlayScroll.setVisibility(View.INVISIBLE);
                    settingsButton.setVisibility(View.VISIBLE);
                    // getItems() is read afresh on each pass, and the flag is cleared on every
                    // item of that list.
                    for (int i = 0; i < viewModel.getItems().size(); i++) {
                        viewModel.getItems().get(i).selected = false;
                    }
                    viewModel.selecting = false;
                    // Full rebind so every visible cell redraws without its selection mark.
                    adapter.notifyDataSetChanged();
                    viewModel.allowSelectAll = true;
                }
                // After one press the callback stays off until setEnabled(true) is called on it
                // again, which viewModel.backCallback makes reachable; later back presses go to
                // other handlers.
                setEnabled(false);
            }
        };
        // Tied to this fragment's lifecycle, so the dispatcher uses it only while the fragment is
        // at least started.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        // The model keeps this back callback.
        viewModel.backCallback = callback;


    }

    @SuppressLint("RtlHardcoded")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.swift_hidden, container, false);

        settingsButton = v.findViewById(R.id.swift_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                PopupMenu popup = new PopupMenu(getActivity(), settingsButton);
                popup.inflate(R.menu.swift_hidden_menu);
                // Menu item clicks are handled by HiddenMediaMenuListener, which receives this
                // fragment.
                popup.setOnMenuItemClickListener(new HiddenMediaMenuListener(HiddenMedia.this));
                popup.show();


            }
        });


        TextView textView = v.findViewById(R.id.title_top);
        textView.setText("Hidden Media");

        videosTab = v.findViewById(R.id.swift_videos);
        photosTab = v.findViewById(R.id.swift_photos);


        photosTab.setOnClickListener(new HiddenMediaFilterListener(this));
        videosTab.setOnClickListener(new HiddenMediaHideFilterListener(this));
        // Run after both tabs are found, so the highlight matches the mode already held by the
        // model.
        updateTabStyles();


        // The host activity must be a Swift, or this cast throws ClassCastException.
        adapter = new HiddenPhotoAdapter(getActivity(), (Swift) getActivity(), new HiddenMediaCallback(this));
        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);


        photoRecycler = v.findViewById(R.id.photo_recycler);

        photoRecycler.setLayoutManager(gridLayoutManager);
        // Spacing of 3 dp, converted to pixels for this screen, using the same span count as the
        // layout manager.
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, AppSettings.dpToPx(getActivity(), 3), true));
        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        photoRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.d("N_UI", viewModel.selectedPosition + " pos ");
        // Restores the position saved in onStop; -1 (nothing was visible) or a stale value past
        // the end, e.g. 40 with 30 items, is skipped.
        if (viewModel.selectedPosition != -1 && viewModel.selectedPosition < viewModel.getItems().size())
            gridLayoutManager.scrollToPosition(viewModel.selectedPosition);


        // The model now holds this view's adapter, replacing any adapter from an earlier view.
        viewModel.recyclerAdapter = adapter;
        scaleDetector = new ScaleGestureDetector(getActivity(), new HiddenMediaScaleListener(this));


        photoRecycler.setOnTouchListener(new HiddenMediaTouchListener(this));
        // Assigned only here, so before the view exists it is null, which the back handler and
        // onResume check for.
        overlayScroll = v.findViewById(R.id.overl_button_scroll);


        HiddenMediaClickListener buttonListener = new HiddenMediaClickListener(this);
        actionButtons = new MaterialButton[actionButtonIds.length];
        // actionButtons[i] pairs with actionButtonIds[i]; an id missing from the layout would make
        // findViewById return null and the call throw.
        for (int i = 0; i < actionButtonIds.length; i++) {
            (actionButtons[i] = v.findViewById(actionButtonIds[i])).setOnClickListener(buttonListener);
        }
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Back from the background while still selecting, the action overlay is shown again and
        // settings hidden; both are skipped if the overlay is null.
        if (viewModel.selecting) {
            if (overlayScroll != null) {
                overlayScroll.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Highlights the active tab: mode 0 gives photos a stroke width of 5 and black text, any other
     * mode gives that to videos, and the other tab gets width 1 and dark gray.
     */
    public final void updateTabStyles() {


        if (viewModel.mode == 0) {
            photosTab.setStrokeWidth(5);
            photosTab.setStrokeColorResource(R.color.colorPrimaryDark);
            photosTab.setTextColor(Color.BLACK);

            videosTab.setStrokeWidth(1);
            videosTab.setStrokeColorResource(R.color.colorPrimaryDark);
            videosTab.setTextColor(Color.DKGRAY);

        } else {


            videosTab.setStrokeWidth(5);
            videosTab.setStrokeColorResource(R.color.colorPrimaryDark);
            videosTab.setTextColor(Color.BLACK);

            photosTab.setStrokeWidth(1);
            photosTab.setStrokeColorResource(R.color.colorPrimaryDark);
            photosTab.setTextColor(Color.DKGRAY);
        }

    }

    @Override
    public void onStop() {
        Log.d("N_UI", "Stopped");
        // The value is stored before super.onStop() and read back as selectedPosition when the view is
        // next inflated.
        viewModel.selectedPosition = gridLayoutManager.findFirstVisibleItemPosition();
        super.onStop();
    }


}
