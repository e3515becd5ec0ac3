/*
 * Shows the main photo grid with a horizontal album strip, a selection mode with action buttons,
 * pinch zoom and a guided tour. State lives in a HomePhotosModel scoped to the host activity.
 * onCreate gives the model a back callback and a StatusView that writes title and description
 * text. onCreateView builds both lists and hands the model their adapters. onResume and onStop
 * toggle initialized and save the scroll position. Listener classes built with this fragment
 * handle menu, button, touch, zoom and album events.
 */
package lanroria.nude.clean.swift.ui.home;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.internal.runner.junit4.statement.UiThreadStatement;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import com.google.android.material.button.MaterialButton;

import app.gallery.CategoryAdapter;
import app.gallery.SwiftImageAdapter;

import app.home.listeners.HomePhotosModel;
import app.home.listeners.HomeButtonClickListener;
import app.home.listeners.HomeMenuListener;
import app.home.listeners.HomeStatusCallback;
import app.home.listeners.HomeTouchListener;
import app.home.listeners.HomeViewCallback;
import app.home.listeners.HomeZoomListener;

import app.media.AppSettings;
import app.media.GridSpacingItemDecoration;
import app.media.StatusView;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import androidx.lifecycle.ViewModelProvider;

public class HomeFragment extends Fragment {

    public static final int categoryIndex = 0;
    public HomePhotosModel viewModel;

    public RecyclerView photoRecycler, categoryRecycler;
    public SwiftImageAdapter adapter;
    public CategoryAdapter categoryAdapter;
    /**
     * Column count shared by the grid layout manager and the grid spacing decoration.
     */
    public int spanCount = 3;

    public View mediaView, secondaryView;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager categoryLayoutManager;
    public HorizontalScrollView overlayScroll;
    public ScaleGestureDetector scaleDetector;
    /**
     * Index order matches actionButtons; one HomeButtonClickListener handles all four buttons.
     */
    public int[] actionButtonIds = new int[]{R.id.b_hide, R.id.b_delete, R.id.b_share, R.id.b_sel_all};
    public MaterialButton[] actionButtons;


    /**
     * Assigned in onCreateView; the StatusView built in onCreate reads these fields only when its
     * runnable runs, not when it is created.
     */
    public TextView descText, titleText;
    public ImageButton settingsButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Activity-scoped, so selection, positions and lists persist across this fragment's
        // recreation.
        viewModel = new ViewModelProvider(requireActivity()).get(HomePhotosModel.class);
        Log.d("N_UI", this.getClass().toString() + " created ");

        // leaves selection mode when back is pressed
        androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(viewModel.selecting) {
            @Override
            public void handleOnBackPressed() {

                Log.d("N_UI", "Tamsin");
                // selecting marks selection mode. Flags are cleared in both items and
                // originalItems, so neither list keeps a selection after back. The callback sets
                // enabled to false in either case.
                if (viewModel.selecting) {
                    if (overlayScroll != null)
                        overlayScroll.setVisibility(View.INVISIBLE);
                    settingsButton.setVisibility(View.VISIBLE);
                    Log.d("N_UI", "resetting");
                    // Clears flags on the shown list.
                    for (int i = 0; i < viewModel.items.size(); i++) {
                        viewModel.items.get(i).selected = false;
                    }
                    // The model also holds originalItems, which is cleared too so a selection
                    // cannot come back from it.
                    for (int i = 0; i < viewModel.originalItems.size(); i++) {
                        viewModel.originalItems.get(i).selected = false;
                    }
                    viewModel.selecting = false;
                    // Full rebind so every visible cell drops its selection mark.
                    adapter.notifyDataSetChanged();
                    // Restores showAll to true on leaving selection mode.
                    viewModel.showAll = true;

                }
                // The callback then stays off until setEnabled(true) is called on it again through
                // viewModel.backCallback.
                setEnabled(false);
            }
        };
        // Bound to this fragment's lifecycle, so it is only consulted while the fragment is at
        // least started.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

        // StatusView given to the model. Each method hands the text change to
        // UiThreadStatement.runOnUiThread, and any Throwable is printed and swallowed, so a failed
        // update leaves the old text in place.
        StatusView statusView = new StatusView() {
            @Override
            public void showTitle(final String text) {

                try {
                    UiThreadStatement.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleText.setText(text);
                        }
                    });
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }


            }

            @Override
            public void showDescription(final String text) {
                try {
                    UiThreadStatement.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            descText.setText(text);
                        }
                    });
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }


            }
        };
        viewModel.backCallback = callback;
        // Both captured objects refer to this fragment instance, so model updates write into this
        // instance's fields.
        viewModel.view = statusView;


    }

    @SuppressLint("RtlHardcoded")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to its
        // container.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        Log.d("N_UI", "size " + viewModel.items.size());
        overlayScroll = v.findViewById(R.id.overl_button_scroll);

        mediaView = v.findViewById(R.id.view2);
        secondaryView = v.findViewById(R.id.view4);

        settingsButton = v.findViewById(R.id.swift_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                PopupMenu popup = new PopupMenu(getActivity(), settingsButton);
                popup.inflate(R.menu.context_menu);
                popup.setOnMenuItemClickListener(new HomeMenuListener(HomeFragment.this));
                popup.show();


            }
        });


        titleText = v.findViewById(R.id.title_top);
        descText = v.findViewById(R.id.desc_top);
        // The host activity must be a Swift, or this cast throws ClassCastException.
        adapter = new SwiftImageAdapter(getActivity(), (Swift) getActivity(), new HomeViewCallback(this));
        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);

        photoRecycler = v.findViewById(R.id.photo_recycler);

        photoRecycler.setLayoutManager(gridLayoutManager);
        // Spacing of 3 dp converted to pixels, using the same span count as the grid.
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, AppSettings.dpToPx(getActivity(), 3), true));

        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        photoRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.d("N_UI", viewModel.lastPosition + " pos ");
        // Restores the position saved in onStop; -1 (no visible item) or a stale value past the
        // end, e.g. 50 with 20 items, is skipped.
        if (viewModel.lastPosition != -1 && viewModel.lastPosition < viewModel.items.size())
            gridLayoutManager.scrollToPosition(viewModel.lastPosition);

        // The model holds this view's grid adapter as thumbnails, replacing any from an earlier
        // view.
        viewModel.thumbnails = adapter;


        // Album strip adapter; album events go through HomeStatusCallback with this fragment.
        categoryAdapter = new CategoryAdapter(getActivity(), ((Swift) getActivity()), new HomeStatusCallback(HomeFragment.this));

        // Horizontal, not reversed, so albums scroll sideways in a single row.
        categoryLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);


        categoryRecycler = v.findViewById(R.id.cat_recycler);

        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryRecycler.addItemDecoration(new GridSpacingItemDecoration(4, AppSettings.dpToPx(getActivity(), 3), true));

        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        Log.d("N_UI", viewModel.lastPosition + " pos ");

        // The model keeps this view's album adapter alongside thumbnails.
        viewModel.categoryAdapter = categoryAdapter;


        // Pinch gestures go to HomeZoomListener, which receives this fragment.
        scaleDetector = new ScaleGestureDetector(getActivity(), new HomeZoomListener(this));


        // HomeTouchListener receives this fragment and handles grid touches.
        photoRecycler.setOnTouchListener(new HomeTouchListener(this));


        // Any Exception while building or starting the tour is dropped, so the action buttons are
        // still wired below.
        try {
            setupShowcase();
        } catch (Exception ignored) {

        }
        HomeButtonClickListener buttonListener = new HomeButtonClickListener(this);
        actionButtons = new MaterialButton[actionButtonIds.length];
        // actionButtons[i] pairs with actionButtonIds[i]; an id missing from the layout would make
        // the call on null throw.
        for (int i = 0; i < actionButtonIds.length; i++) {
            (actionButtons[i] = v.findViewById(actionButtonIds[i])).setOnClickListener(buttonListener);
        }

        // Called last, once titleText and descText exist to receive status text.
        viewModel.refreshStatus();
        return v;
    }


    @Override
    public void onResume() {
        // initialized is true from onResume until onStop resets it.
        viewModel.initialized = true;
        super.onResume();

        // Back from the background while still selecting, the overlay is shown and settings hidden
        // again; skipped if the overlay is null.
        if (viewModel.selecting) {
            if (overlayScroll != null) {
                overlayScroll.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.INVISIBLE);

            }
        }


    }

    @Override
    public void onStop() {
        Log.d("N_UI", "Stopped");
        // The value is stored before super.onStop() and read back as lastPosition when the view is next
        // inflated.
        viewModel.lastPosition = gridLayoutManager.findFirstVisibleItemPosition();
        // Pairs with onResume, so initialized is false whenever this fragment is stopped.
        viewModel.initialized = false;
        super.onStop();
    }


    /**
     * Queues five tips in order: album strip, settings button, media area, the activity's
     * bottomNav, then the media area again for pinch zoom. singleUse with a fixed PrefsManager id
     * lets the library record the tour as shown, so it plays once.
     */
    public final void setupShowcase() {


        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500L); // half second between each showcase view

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity());
        sequence.config = config;
        sequence.singleUse = true;
        sequence.prefs = (new PrefsManager(getActivity(), "SHOWCASE_ID_8_1"));
        sequence.addSequenceItem(categoryRecycler, getString(R.string.tip_title_albums), getString(R.string.tip_subtitle_albums), getString(R.string.tip_usr_action_gotit));
        sequence.addSequenceItem(settingsButton, getString(R.string.tip_title_menu), getString(R.string.tip_subtitle_menu), getString(R.string.tip_usr_action_gotit));
        sequence.addSequenceItem(mediaView, getString(R.string.tip_title_media), getString(R.string.tip_subtitle_media), getString(R.string.tip_usr_action_gotit));
        // The host must be a Swift whose bottomNav is already set up.
        sequence.addSequenceItem(((Swift) getActivity()).bottomNav, getString(R.string.tip_title_tabs), getString(R.string.tip_subtitle_tabs), getString(R.string.tip_usr_action_gotit));
        sequence.addSequenceItem(mediaView, getString(R.string.tip_title_pinch), getString(R.string.tip_subtitle_media_pinch), getString(R.string.tip_usr_action_gotit));

        // Starts the sequence with each tip delayed by the config above.
        sequence.start();


    }


}
