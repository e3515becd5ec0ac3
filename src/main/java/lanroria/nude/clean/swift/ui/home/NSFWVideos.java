/*
 * Shows flagged videos in the photo screen's layout, with items, scroll position and selection
 * state kept in an activity-scoped NsfwVideosModel that outlives each view. onCreateView builds
 * the grid and restores the saved position. On first open it shows a prompt whose two buttons are
 * handled by listeners given this fragment. It then either shows progress while the video scanner
 * runs or appends the next batch through loadMorePhotos. A receiver registered only while resumed
 * loads again on refresh broadcasts, and the static startVideoGroupingService starts the scanner
 * for a given fragment.
 */
package lanroria.nude.clean.swift.ui.home;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.OnBackPressedCallback;

import lanroria.nude.clean.R;
import lanroria.nude.clean.Srvc.SwiftVideoScanner;
import lanroria.nude.clean.swift.Swift;

import com.google.android.material.button.MaterialButton;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.model.TextAlignment;


import app.gallery.SwiftVideoAdapter;
import app.home.listeners.NSFWVideosClickListener;
import app.home.listeners.NSFWVideosFirstOpenListener;
import app.home.listeners.NSFWVideosGridListener;
import app.home.listeners.NSFWVideosMenuListener;
import app.home.listeners.NSFWVideosRefreshListener;
import app.home.listeners.NSFWVideosScaleListener;
import app.home.listeners.NSFWVideosTouchListener;
import app.home.listeners.NSFWVideosTutorialListener;
import app.home.listeners.NsfwVideosModel;
import app.media.AppSettings;
import app.media.GridSpacingItemDecoration;
import app.media.ImageDatabase;

/**
 * Video counterpart of the photo grid, reusing its layout. Here selecting is the selection
 * flag, selectedPosition the saved scroll position, resumed the resumed flag and busy the
 * load guard.
 */
public class NSFWVideos extends Fragment {

    public static final int ZERO = 0;

    /**
     * Takes the fragment as a parameter; it does nothing while the video scanner already runs and
     * shows the fragment's progress bar only once its view has assigned one.
     */
    public static void startVideoGroupingService(NSFWVideos videos) {
        if (!AppSettings.getInstance(videos.getActivity()).isVideoScannerRunning()) {
            Intent scanVideos = new Intent(videos.getActivity().getBaseContext(), SwiftVideoScanner.class);
            videos.getString(R.string.usr_msg_grouping_videos);
            String id = videos.getActivity().getPackageName();

            // The channel id is the package name, as in the photo scan, so both scans use one
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) videos.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(id, "Gymnos Grouping Service", NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(videos.getString(R.string.usr_msg_grouping_videos));
                channel.enableLights(true);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }


            // Same extras as the photo scan except times, which is 6 here and 5 there.
            scanVideos.putExtra("times", 6);
            scanVideos.putExtra("typeofscan", 1002);
            // From O a background app may not start a plain service, so the foreground variant is
            // used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                videos.getActivity().startForegroundService(scanVideos);
            } else {
                videos.getActivity().startService(scanVideos);
            }
            if (videos.progressBar != null)
                videos.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public ImageButton settingsButton;
    public MaterialButton[] overlayButtons;
    public HorizontalScrollView overlayScrollView;
    public ProgressBar progressBar;
    public int[] overlayButtonIds = {R.id.b_hide, R.id.b_delete, R.id.b_share, R.id.b_sel_all};
    /**
     * Created on the first onResume, registered there and unregistered in onPause, so it only
     * hears broadcasts while the fragment is resumed.
     */
    public VideoRefreshReceiver refreshReceiver;
    public NsfwVideosModel viewModel;


    public RecyclerView recyclerView;
    public SwiftVideoAdapter videoAdapter;
    // column count of the grid view
    public int spanCount = 3;
    /**
     * The grid and its decoration are built from spanCount; this field is not read in this class.
     */
    public int columnCount = 3;
    public GridLayoutManager layoutManager;
    // to reload when pulled down
    public SwipeRefreshLayout swipeRefresh;
    public TextView pullToRefreshText;
    public ScaleGestureDetector gestureDetector;
    public ImageDatabase database;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Activity-scoped, so items, selection and scroll position survive the view being rebuilt.
        ViewModelProvider provider = new ViewModelProvider(getActivity());
        viewModel = provider.get(NsfwVideosModel.class);
        Log.d("N_UI", getClass().toString() + " created ");
        database = ImageDatabase.getInstance(getActivity());
        viewModel.database = database;
        Log.d("N_UI", getClass().toString() + " created ");

        // on back press, leave selection mode and clear the selected items
        OnBackPressedCallback callback = new OnBackPressedCallback(viewModel.selecting) {
            @Override
            public void handleOnBackPressed() {
                Log.d("N_UI", "Corin");
                // Overlay, settings button and item flags are reset together. allowSelectAll is
                // set last, after the items are cleared.
                if (viewModel.selecting) {
                    Log.d("N_UI", "resetting");
                    if (overlayScrollView != null) {
                        overlayScrollView.setVisibility(View.INVISIBLE);
                    }
                    settingsButton.setVisibility(View.VISIBLE);
                    for (int i = 0; i < viewModel.items.size(); i++) {
                        viewModel.items.get(i).selected = false;
                    }
                    viewModel.selecting = false;
                    videoAdapter.notifyDataSetChanged();
                    viewModel.allowSelectAll = true;
                }
                // Disabled even when nothing was selected, so the next back press reaches other
                // callbacks or the activity's default.
                setEnabled(false);
            }
        };
        OnBackPressedDispatcher mDispatcher = requireActivity().getOnBackPressedDispatcher();
        // Lifecycle-bound: called only while this fragment is at least started and dropped when it
        // is destroyed.
        mDispatcher.addCallback(this, callback);
        viewModel.backCallback = callback;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.nsfw_photos, container, false);

        settingsButton = root.findViewById(R.id.swift_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(getActivity(), settingsButton);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.context_menu);
                popup.setOnMenuItemClickListener(new NSFWVideosMenuListener(NSFWVideos.this));
                popup.show();
            }
        });
        pullToRefreshText = root.findViewById(R.id.pull_to_refresh);
        // The layout is shared with the photo grid, so its title text is overwritten here.
        TextView title_top = root.findViewById(R.id.title_top);
        title_top.setText("NSFW Videos");

        // A new adapter per view, stored on the model in place of any earlier one.
        videoAdapter = new SwiftVideoAdapter(getActivity(), (Swift) getActivity(), new NSFWVideosGridListener(NSFWVideos.this));
        viewModel.adapter = videoAdapter;

        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView = root.findViewById(R.id.nsfw_image_recycler);
        recyclerView.setLayoutManager(layoutManager);
        //spaces between columns
        int spacingInPixels = AppSettings.dpToPx(getActivity(), 3);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingInPixels, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();

        Log.d("N_UI", viewModel.selectedPosition + " pos ");
        // -1 means no saved position; an index at or past the item count is skipped, so 25 with 20
        // items leaves the grid at the top.
        if (viewModel.selectedPosition != -1 && viewModel.selectedPosition < viewModel.items.size())
            layoutManager.scrollToPosition(viewModel.selectedPosition);

        gestureDetector = new ScaleGestureDetector(getActivity(), new NSFWVideosScaleListener(NSFWVideos.this));
        recyclerView.setOnTouchListener(new NSFWVideosTouchListener(NSFWVideos.this));


        swipeRefresh = root.findViewById(R.id.swift_photo_swipe);

        swipeRefresh.setOnRefreshListener(new NSFWVideosRefreshListener(this, root));

        boolean isFirstOpen = AppSettings.getInstance(getActivity()).prefs.getBoolean("isnsfwvideofirstopen", true);
        // The flag is only read here, so the dialog appears whenever it is still true;
        // setCancelable(false) means back presses and outside taps do not close it, only its two
        // buttons.
        if (isFirstOpen) {
            MaterialDialog promptDialog = new MaterialDialog.Builder(getActivity()).setTitle(getString(R.string.title_usr_prompt_schedule_video_scan), TextAlignment.CENTER).setMessage(getString(R.string.msg_usr_prompt_schedule_video_scan), TextAlignment.CENTER).setCancelable(false).setPositiveButton(getString(R.string.title_usr_action_run_now), AbstractDialog.NO_ICON, new NSFWVideosFirstOpenListener(this)).setNegativeButton(getString(R.string.title_usr_action_schedule_later), AbstractDialog.NO_ICON, new NSFWVideosTutorialListener(this)).setAnimation("common_wait.json").build();
            promptDialog.show();
        }


        boolean load = viewModel.selecting;

        progressBar = root.findViewById(R.id.my_progressBar);
        // While a scan runs nothing is loaded and the hint is hidden; otherwise a batch loads and
        // then the bar is hidden.
        if (AppSettings.getInstance(getActivity()).isVideoScannerRunning()) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            pullToRefreshText.setVisibility(View.INVISIBLE);
        } else {
            loadMorePhotos();
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
        // setText leaves visibility alone, so a message hidden above by a running scan stays
        // hidden.
        if (viewModel.items.size() == 0) {
            pullToRefreshText.setText(getString(R.string.usr_msg_no_videos_found) + " " + getString(R.string.usr_msg_pull_to_refresh) + '\n' + getString(R.string.usr_msg_schedule_from_settings));
        } else {
            pullToRefreshText.setVisibility(View.INVISIBLE);
        }


        overlayScrollView = root.findViewById(R.id.overl_button_scroll);
        View.OnClickListener listener = new NSFWVideosClickListener(NSFWVideos.this);
        overlayButtons = new MaterialButton[overlayButtonIds.length];
        // One NSFWVideosClickListener instance serves all four buttons, in overlayButtonIds order.
        for (int i = 0; i < overlayButtonIds.length; i++) {
            overlayButtons[i] = root.findViewById(overlayButtonIds[i]);
            overlayButtons[i].setOnClickListener(listener);
        }

        return root;
    }


    @Override
    public void onPause() {
        super.onPause();
        // onPause always follows an onResume, so this removes the receiver registered there.
        if (refreshReceiver != null)
            getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is true only between onResume and onStop.
        viewModel.resumed = true;
        if (refreshReceiver == null)
            refreshReceiver = new VideoRefreshReceiver();
        IntentFilter filter = new IntentFilter("swift__vid_refresh_");
        getActivity().registerReceiver(refreshReceiver, filter);
        // onCreateView does not restore the overlay, so a view rebuilt mid-selection gets its
        // action buttons back here.
        if (viewModel.selecting && overlayScrollView != null) {
            overlayScrollView.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        viewModel.resumed = false;
    }

    /**
     * Same append-and-notify flow as the photo grid with last query argument 1, but no open
     * dialog's adapter is refreshed. It returns at once while busy is set; with 9 items before and
     * 3 returned, positions 9 to 11 are announced.
     */
    public final synchronized void loadMorePhotos() {
        if (viewModel.busy.get()) return;
        // first position of the next batch of media
        int current_size = viewModel.items.size();

        viewModel.items.addAll(database.queryImages(1, 1, viewModel.latestTimestamp, 1));
        // Runs after the append, so the update already sees the new batch.
        viewModel.updateLatestTimestamp();


        videoAdapter.notifyItemRangeInserted(current_size, viewModel.items.size() - current_size);
    }


    /**
     * Inner class, so it calls the fragment's loadMorePhotos and reaches progressBar directly.
     */
    public class VideoRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("swift__vid_refresh_")) {
                // A missing extra counts as 10, which loads and hides the bar; 11 loads but keeps
                // the bar, and any other value is ignored.
                int state = intent.getIntExtra("swift_vid_state__", 10);

                if (state == 10) {
                    loadMorePhotos();
                    if (NSFWVideos.this.progressBar != null) {
                        NSFWVideos.this.progressBar.setVisibility(View.GONE);
                    }
                } else if (state == 11) {
                    loadMorePhotos();
                }
            }
        }
    }


}
