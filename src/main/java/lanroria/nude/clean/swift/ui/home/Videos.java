/*
 * Fragment for the home video grid. onCreate fetches the activity-scoped HomeVideosModel,
 * registers a back handler for selection mode and gives the model a StatusView. onCreateView
 * builds the views, wires the adapters and listeners into the model and refreshes the summary.
 * onResume and onStop maintain the model's ready flag and the saved scroll position. Items,
 * selection state and the saved position stay in the model, so each new view is rebuilt from it.
 */
package lanroria.nude.clean.swift.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import app.gallery.SwiftCategoryAdapter;
import app.gallery.SwiftVideoGridAdapter;
import app.home.listeners.HomeVideosModel;
import app.home.listeners.VideosButtonClickListener;
import app.home.listeners.VideosMenuListener;
import app.home.listeners.VideosStatusCallback;
import app.home.listeners.VideosTouchListener;
import app.home.listeners.VideosViewCallback;
import app.home.listeners.VideosZoomListener;
import app.media.AppSettings;
import app.media.GridSpacingItemDecoration;
import app.media.StatusView;
import model.MediaItem;

/**
 * The phone's videos in a grid with an album strip, pinch to change the columns, and a selection
 * mode offering hide, delete, share and select all. HomeFragment's twin, over HomeVideosModel.
 */
public class Videos extends Fragment {

    // Swift's list type for home videos.
    public static final int categoryIndex = 2;
    /**
     * Activity-scoped, so it survives recreation of this fragment and is shared with anything in
     * the same activity that asks for HomeVideosModel.
     */
    public HomeVideosModel viewModel;

    public RecyclerView videoRecycler, categoryRecycler;
    public SwiftVideoGridAdapter adapter;
    public SwiftCategoryAdapter categoryAdapter;
    /**
     * Starting column count for the grid and its spacing decoration.
     */
    public int spanCount = 3;
    public GridLayoutManager gridLayoutManager;
    public HorizontalScrollView overlayScroll;
    public ScaleGestureDetector scaleDetector;
    /**
     * Selection-mode buttons, all sharing one VideosButtonClickListener.
     */
    public int[] actionButtonIds = new int[]{R.id.b_hide, R.id.b_delete, R.id.b_share, R.id.b_sel_all};
    public TextView descText, titleText;
    public ImageButton settingsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        viewModel = new ViewModelProvider(requireActivity()).get(HomeVideosModel.class);

        // leaves selection mode when back is pressed
        OnBackPressedCallback callback = new OnBackPressedCallback(viewModel.selecting) {
            @Override
            public void handleOnBackPressed() {
                if (viewModel.selecting) {
                    if (overlayScroll != null)
                        overlayScroll.setVisibility(View.INVISIBLE);
                    settingsButton.setVisibility(View.VISIBLE);
                    // Both lists are walked, so an entry held in only one of them is still
                    // deselected.
                    for (MediaItem item : viewModel.items)
                        item.selected = false;
                    for (MediaItem item : viewModel.filteredItems)
                        item.selected = false;
                    viewModel.selecting = false;
                    adapter.notifyDataSetChanged();
                    viewModel.visible = true;
                }
                // Disabled after every press, so later back presses go to the activity until the
                // callback is enabled again.
                setEnabled(false);
            }
        };
        // Tied to this fragment's lifecycle, so the callback is inactive while the fragment is
        // stopped and removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        viewModel.backCallback = callback;

        // The model may report from a worker thread, so the text is set on the main thread.
        viewModel.statusView = new StatusView() {
            @Override
            public void showTitle(String text) {
                show(true, text);
            }

            @Override
            public void showDescription(String text) {
                show(false, text);
            }
        };
    }

    /**
     * A new Handler is made for each call; the null check covers text that arrives before the
     * views exist or after they are gone.
     */
    void show(final boolean title, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextView view = title ? titleText : descText;
                if (view != null)
                    view.setText(text);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        overlayScroll = v.findViewById(R.id.overl_button_scroll);
        titleText = v.findViewById(R.id.title_top);
        descText = v.findViewById(R.id.desc_top);

        settingsButton = v.findViewById(R.id.swift_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is built on each click and anchored to the settings button.
                PopupMenu popup = new PopupMenu(getActivity(), settingsButton);
                popup.inflate(R.menu.context_menu);
                popup.setOnMenuItemClickListener(new VideosMenuListener(Videos.this));
                popup.show();
            }
        });

        // Both adapters cast the host to Swift, so this fragment only works inside a Swift activity.
        adapter = new SwiftVideoGridAdapter(getActivity(), (Swift) getActivity(), new VideosViewCallback(this));
        // Stored on the model so that removeItem can notify this adapter.
        viewModel.adapter = adapter;
        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        videoRecycler = v.findViewById(R.id.photo_recycler);
        videoRecycler.setLayoutManager(gridLayoutManager);
        // Spacing is 3 dp converted to pixels for the current screen density.
        videoRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, AppSettings.dpToPx(getActivity(), 3), true));
        videoRecycler.setItemAnimator(new DefaultItemAnimator());
        videoRecycler.setAdapter(adapter);
        // Restores the position saved in onStop, bounded by the current list size because items
        // may have shrunk in the meantime.
        if (viewModel.selectedIndex != -1 && viewModel.selectedIndex < viewModel.items.size())
            gridLayoutManager.scrollToPosition(viewModel.selectedIndex);

        categoryAdapter = new SwiftCategoryAdapter(getActivity(), (Swift) getActivity(), new VideosStatusCallback(this));
        categoryRecycler = v.findViewById(R.id.cat_recycler);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        categoryRecycler.addItemDecoration(new GridSpacingItemDecoration(4, AppSettings.dpToPx(getActivity(), 3), true));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setAdapter(categoryAdapter);

        scaleDetector = new ScaleGestureDetector(getActivity(), new VideosZoomListener(this));
        videoRecycler.setOnTouchListener(new VideosTouchListener(this));

        VideosButtonClickListener buttonListener = new VideosButtonClickListener(this);
        // Every id in actionButtonIds must exist in the layout, or findViewById returns null and
        // this line throws.
        for (int id : actionButtonIds)
            v.findViewById(id).setOnClickListener(buttonListener);

        // Shows the summary at once for data loaded before this view existed.
        viewModel.refreshSummary();
        return v;
    }

    @Override
    public void onResume() {
        // ready is true from onResume until onStop.
        viewModel.ready = true;
        super.onResume();
        // When selection mode survived a pause or recreation, the action buttons are shown again
        // and the settings button is hidden.
        if (viewModel.selecting && overlayScroll != null) {
            overlayScroll.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        // Read before super.onStop; onCreateView scrolls back here next time, and
        // RecyclerView.NO_POSITION (-1) is returned when nothing is visible.
        viewModel.selectedIndex = gridLayoutManager.findFirstVisibleItemPosition();
        viewModel.ready = false;
        super.onStop();
    }
}
