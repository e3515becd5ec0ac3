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

import androidx.appcompat.widget.u0_2;
import androidx.fragment.app.k_2;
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

import app.home.listeners.FileListModel;
import app.home.listeners.HomeButtonClickListener;
import app.home.listeners.HomeMenuListener;
import app.home.listeners.HomeStatusCallback;
import app.home.listeners.HomeTouchListener;
import app.home.listeners.HomeViewCallback;
import app.home.listeners.HomeZoomListener;

import app.media.AppSettings;
import app.media.GridSpacingItemDecoration;
import app.media.StatusView;

import showcase.TipPrefs;

import viewmodel.ModelProvider;

/**
 * Main media grid with an album strip, a selection mode offering hide, delete, share and select
 * all, and a one-time tip sequence.
 */
public class HomeFragment extends k_2 {

    public static final int defaultTab = 0;
    public FileListModel viewModel;

    public RecyclerView photoRecycler, categoryRecycler;
    public SwiftImageAdapter adapter;
    public CategoryAdapter categoryAdapter;
    public int spanCount = 3;

    public View mediaView, secondaryView;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager categoryLayoutManager;
    public HorizontalScrollView overlayScroll;
    public ScaleGestureDetector scaleDetector;
    /**
     * actionButtons is filled in this order, so actionButtons[i] always belongs to
     * actionButtonIds[i].
     */
    public int[] actionButtonIds = new int[]{R.id.b_hide, R.id.b_delete, R.id.b_share, R.id.b_sel_all};
    public MaterialButton[] actionButtons;


    public TextView descText, titleText;
    public ImageButton settingsButton;


    @Override
    public void J(Bundle savedInstanceState) {
        super.J(savedInstanceState);
        l0(true);
        viewModel = new ModelProvider(this.g()).get(FileListModel.class);
        Log.d("N_UI", this.getClass().toString() + " created ");

        // leaves selection mode when back is pressed
        backpress.ItemStore callback = new backpress.ItemStore(viewModel.allSelected) {
            @Override
            public void handleBack() {

                Log.d("N_UI", "Tamsin");
                // allSelected marks selection mode. Flags are cleared in both items and
                // originalItems, so neither list keeps a selection after back. The callback sets
                // enabled to false in either case.
                if (viewModel.allSelected) {
                    if (overlayScroll != null)
                        overlayScroll.setVisibility(View.INVISIBLE);
                    settingsButton.setVisibility(View.VISIBLE);
                    Log.d("N_UI", "resetting");
                    for (int i = 0; i < viewModel.items.size(); i++) {
                        viewModel.items.get(i).selected = false;
                    }
                    for (int i = 0; i < viewModel.originalItems.size(); i++) {
                        viewModel.originalItems.get(i).selected = false;
                    }
                    viewModel.allSelected = false;
                    adapter.notifyDataSetChanged();
                    viewModel.showAll = true;

                }
                enabled = false;
            }
        };
        this.c0().backDispatcher.addCallback(this, callback);

        StatusView statusView = new StatusView() {
            @Override
            public void showTitle(final String text) {

                // UiThreadStatement.runOnUiThread declares Throwable, so any failure is printed
                // rather than passed to the caller.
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
        // The model holds the back callback and the status view so it can reach this fragment's
        // state.
        viewModel.listener = callback;
        viewModel.view = statusView;


    }

    @SuppressLint("RtlHardcoded")
    @Override
    public View K(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        Log.d("N_UI", "size " + viewModel.items.size());
        overlayScroll = v.findViewById(R.id.overl_button_scroll);

        mediaView = v.findViewById(R.id.view2);
        secondaryView = v.findViewById(R.id.view4);

        settingsButton = v.findViewById(R.id.swift_settings);
        (settingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                u0_2 popup = new u0_2(g(), settingsButton);
                popup.a(R.menu.context_menu);
                popup.e = new HomeMenuListener(HomeFragment.this);
                popup.b();


            }
        });


        titleText = v.findViewById(R.id.title_top);
        descText = v.findViewById(R.id.desc_top);
        // Both adapters and the tip sequence cast the host to Swift, so this fragment only works
        // inside a Swift activity.
        adapter = new SwiftImageAdapter(this.g(), (Swift) this.g(), new HomeViewCallback(this));
        gridLayoutManager = new GridLayoutManager(this.g(), spanCount);

        photoRecycler = v.findViewById(R.id.photo_recycler);

        photoRecycler.setLayoutManager(gridLayoutManager);
        // The grid decoration gets the same spanCount as the layout manager, and the two should
        // change together.
        photoRecycler.g(new GridSpacingItemDecoration(spanCount, AppSettings.dpToPx(this.g(), 3), true));

        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        photoRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.d("N_UI", viewModel.lastPosition + " pos ");
        // -1 is skipped, as is any index past the current item count, since items may have changed
        // while the view was gone.
        if (viewModel.lastPosition != -1 && viewModel.lastPosition < viewModel.items.size())
            gridLayoutManager.x0(viewModel.lastPosition);

        // The model's adapter references are replaced each time this view is inflated.
        viewModel.thumbnails = adapter;


        categoryAdapter = new CategoryAdapter(this.g(), ((Swift) this.g()), new HomeStatusCallback(HomeFragment.this));

        categoryLayoutManager = new LinearLayoutManager(RecyclerView.HORIZONTAL, false);


        categoryRecycler = v.findViewById(R.id.cat_recycler);

        categoryRecycler.setLayoutManager(categoryLayoutManager);
        // The album strip's decoration is given 4 rather than spanCount.
        categoryRecycler.g(new GridSpacingItemDecoration(4, AppSettings.dpToPx(this.g(), 3), true));

        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        Log.d("N_UI", viewModel.lastPosition + " pos ");

        viewModel.mediaLoader = categoryAdapter;


        // scaleDetector is assigned before the touch listener is installed, so the listener never
        // finds it unset.
        scaleDetector = new ScaleGestureDetector(this.g(), new HomeZoomListener(this));


        photoRecycler.setOnTouchListener(new HomeTouchListener(this));


        // A failure in the tips is swallowed so the view is still built and returned.
        try {
            setupShowcase();
        } catch (Exception ignored) {

        }
        HomeButtonClickListener buttonListener = new HomeButtonClickListener(this);
        actionButtons = new MaterialButton[actionButtonIds.length];
        for (int i = 0; i < actionButtonIds.length; i++) {
            (actionButtons[i] = v.findViewById(actionButtonIds[i])).setOnClickListener(buttonListener);
        }

        // Called last, once the text views exist and both adapters are in the model.
        viewModel.refreshStatus();
        return v;
    }


    @Override
    public void S() {
        // initialized is true from S until V resets it.
        viewModel.initialized = true;
        super.S();

        if (viewModel.allSelected) {
            if (overlayScroll != null) {
                overlayScroll.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.INVISIBLE);

            }
        }


    }

    @Override
    public void V() {
        Log.d("N_UI", "Stopped");
        // The value is stored before super.V() and read back as lastPosition when the view is next
        // inflated.
        viewModel.lastPosition = gridLayoutManager.U0();
        viewModel.initialized = false;
        super.V();
    }


    /**
     * Five tips run in order. singleUse with the SHOWCASE_ID_8_1 prefs key ties their once-only
     * state to that key. mediaView is targeted twice, first for media, then for pinch.
     */
    public final void setupShowcase() {


        showcase.TipConfig config = new showcase.TipConfig();
        config.delay = 500L; // half second between each showcase view

        showcase.TipSequence sequence = new showcase.TipSequence(g());
        sequence.config = config;
        sequence.singleUse = true;
        sequence.prefs = (new TipPrefs(g(), "SHOWCASE_ID_8_1"));
        sequence.addItem(categoryRecycler, C(R.string.tip_title_albums), C(R.string.tip_subtitle_albums), C(R.string.tip_usr_action_gotit));
        sequence.addItem(settingsButton, C(R.string.tip_title_menu), C(R.string.tip_subtitle_menu), C(R.string.tip_usr_action_gotit));
        sequence.addItem(mediaView, C(R.string.tip_title_media), C(R.string.tip_subtitle_media), C(R.string.tip_usr_action_gotit));
        // bottomNav is read from the host, so the host must be a Swift activity.
        sequence.addItem(((Swift) g()).bottomNav, C(R.string.tip_title_tabs), C(R.string.tip_subtitle_tabs), C(R.string.tip_usr_action_gotit));
        sequence.addItem(mediaView, C(R.string.tip_title_pinch), C(R.string.tip_subtitle_media_pinch), C(R.string.tip_usr_action_gotit));

        sequence.start();


    }


}
