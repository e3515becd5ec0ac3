/*
 * Shows flagged photos from ImageDatabase in a grid whose items, scroll position and selection
 * state live in an activity-scoped NsfwPhotosModel, so each rebuilt view continues from the model.
 * onCreateView builds the grid, restores the saved scroll position and starts the photo scanner
 * service on the first open. It then either shows a progress bar while a scan runs or appends the
 * next batch through loadMorePhotos. While the fragment is resumed, a broadcast receiver calls
 * loadMorePhotos again on each refresh broadcast, and the back callback set up in onCreate leaves
 * selection mode.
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
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import lanroria.nude.clean.Srvc.SwiftPhotoScanner;
import lanroria.nude.clean.swift.Swift;

import com.google.android.material.button.MaterialButton;

import app.gallery.PhotoAdapter;
import app.home.listeners.ActionClickListener;
import app.home.listeners.MenuClickListener;
import app.home.listeners.PhotoActionHandler;
import app.home.listeners.RefreshListener;
import app.home.listeners.NsfwPhotosModel;
import app.home.listeners.TouchForwarder;
import app.home.listeners.ZoomListener;
import app.media.AppSettings;
import app.media.GridSpacingItemDecoration;
import app.media.ImageDatabase;

import ads.AdShowRunnable;
import u2.MediaPagerFragment;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import androidx.fragment.app.DialogFragment;

/**
 * Grid of flagged photos with a selection mode. While selecting, the overlay action buttons
 * replace the settings button. Items, selection state and lastIndex live in the NsfwPhotosModel
 * from ViewModelProvider, not in this fragment, so onCreateView rebuilds the grid from them.
 */
public class NSFWPhoto extends Fragment {

    public static final int ZERO = 0;


    public int viewMode = 1;
    /**
     * Created on the first onResume and reused after that; it is registered in onResume and
     * unregistered in onPause, so broadcasts only reach it while the fragment is resumed.
     */
    public PhotoRefreshReceiver refreshReceiver;
    /**
     * Anchor view for the one-time pull-to-refresh showcase tip.
     */
    public View tipAnchorView;

    public ImageButton settingsButton;
    /**
     * Filled in onCreateView in the same order as overlayButtonIds, so index 1 holds the b_delete
     * button.
     */
    public com.google.android.material.button.MaterialButton[] overlayButtons;
    /**
     * findViewById returns null when the layout lacks this id, so each visibility change checks it
     * first.
     */
    public HorizontalScrollView overlayScrollView;
    public ProgressBar progressBar;
    public int[] overlayButtonIds = {R.id.b_hide, R.id.b_delete, R.id.b_share, R.id.b_sel_all};
    public NsfwPhotosModel viewModel;


    public RecyclerView recyclerView;
    public PhotoAdapter photoAdapter;
    // column count of the grid view
    public int spanCount = 3;

    public GridLayoutManager layoutManager;
    // to reload when pulled down
    public SwipeRefreshLayout swipeRefresh;
    public TextView pullToRefreshText;
    public ScaleGestureDetector gestureDetector;
    /**
     * Singleton from ImageDatabase.getInstance, also handed to the model in onCreate.
     */
    public ImageDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to the activity, so the model and its items outlive this fragment's view and are
        // shared with anything else asking this activity for NsfwPhotosModel.
        ViewModelProvider provider = new ViewModelProvider(getActivity());
        viewModel = provider.get(NsfwPhotosModel.class);
        Log.d("N_UI", getClass().toString() + " created ");
        database = ImageDatabase.getInstance(getActivity());
        viewModel.database = database;
        Log.d("N_UI", getClass().toString() + " created ");

        // on back press, leave selection mode and clear the selected items
        OnBackPressedCallback callback = new OnBackPressedCallback(viewModel.selecting) {
            @Override
            public void handleOnBackPressed() {
                Log.d("N_UI", "Corin");
                // Overlay, settings button and item flags are restored together so the screen
                // matches the model. visible is set last, so a reader of it finds the items
                // already cleared.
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
                    photoAdapter.notifyDataSetChanged();
                    viewModel.visible = true;
                }
                // Disabling runs whether or not selection was on, so the next back press falls
                // through to other callbacks or the activity's default.
                setEnabled(false);
            }
        };
        OnBackPressedDispatcher mDispatcher = requireActivity().getOnBackPressedDispatcher();
        // Lifecycle-bound: the dispatcher calls it only while this fragment is at least started
        // and drops it when the fragment is destroyed.
        mDispatcher.addCallback(this, callback);
        // Stored on the model, where holders of the model can reach it to enable it again.
        viewModel.backCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.nsfw_photos, container, false);
        tipAnchorView = root.findViewById(R.id.view3);
        settingsButton = root.findViewById(R.id.swift_settings);
        pullToRefreshText = root.findViewById(R.id.pull_to_refresh);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(getActivity(), settingsButton);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.context_menu);
                popup.setOnMenuItemClickListener(new MenuClickListener(NSFWPhoto.this));
                popup.show();
            }
        });


        // A new adapter is made for each view and then stored on the model, replacing the one from
        // any earlier view.
        photoAdapter = new PhotoAdapter(getActivity(), (Swift) getActivity(), new PhotoActionHandler(this));

        viewModel.adapter = photoAdapter;

        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView = root.findViewById(R.id.nsfw_image_recycler);
        recyclerView.setLayoutManager(layoutManager);
        //spaces between columns
        int spacingInPixels = AppSettings.dpToPx(getActivity(), 3);

        // The gap is 3 dp converted to pixels for the device, for example 9 px on a screen with
        // density 3.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingInPixels, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(photoAdapter);
        photoAdapter.notifyDataSetChanged();

        Log.d("N_UI", viewModel.lastIndex + " pos ");
        // -1 means no saved position, and the upper bound skips a stale index, so lastIndex 40
        // with 30 items leaves the grid at the top.
        if (viewModel.lastIndex != -1 && viewModel.lastIndex < viewModel.items.size())
            layoutManager.scrollToPosition(viewModel.lastIndex);

        gestureDetector = new ScaleGestureDetector(getActivity(), new ZoomListener(NSFWPhoto.this));
        recyclerView.setOnTouchListener(new TouchForwarder(this));


        swipeRefresh = root.findViewById(R.id.swift_photo_swipe);

        swipeRefresh.setOnRefreshListener(new RefreshListener(NSFWPhoto.this, root));

        boolean isFirstOpen = AppSettings.getInstance(getActivity()).prefs.getBoolean("isnsfwPHOTOfirstopen", true);


        // On the first open the scanner starts, then the flag is saved with commit, which writes
        // synchronously, so later views do not start it from here.
        if (isFirstOpen) {
            startGroupingService();
            AppSettings.getInstance(getActivity()).prefs.edit().putBoolean("isnsfwPHOTOfirstopen", false).commit();
        }

        Swift swift = (Swift) getActivity();
        // The ad is queued when there is no pending action or the time under oomb_Ad_time is over
        // four minutes old, and only if an interstitial exists. A missing time defaults to now,
        // giving an age of about 0 ms, so then only the pending-action test can pass.
        if ((!swift.hasPendingAction || System.currentTimeMillis() - swift.settings.prefs.getLong("oomb_Ad_time", System.currentTimeMillis()) > 4 * Swift.ONE_MINUTE_MS) && swift.moreInterstitialAd != null) {
            Toast.makeText(swift, "Showing fullscreen ad in 3s", Toast.LENGTH_LONG).show();

            Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main looper 3000 ms later, matching the 3 s the toast announces.
            handler.postDelayed(new AdShowRunnable(swift), 3000);
        }
        // Any exception from the tip is swallowed so the rest of the view still gets built.
        try {
            showShowcaseTip();
        } catch (Exception ex) {
        }


        boolean load = viewModel.selecting;

        progressBar = root.findViewById(R.id.my_progressBar);

        // While a scan runs the bar stays up and no batch is loaded here; the receiver loads when
        // a refresh broadcast arrives.
        if (AppSettings.getInstance(getActivity()).isPhotoScannerRunning()) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            pullToRefreshText.setVisibility(View.INVISIBLE);
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            loadMorePhotos();
        }

        // setText leaves visibility alone, so when a running scan hid the text above, the
        // empty-grid message stays hidden.
        if (viewModel.items.size() == 0) {
            pullToRefreshText.setText(getString(R.string.usr_msg_no_photos_found) + " " + getString(R.string.usr_msg_pull_to_refresh) + '\n' + getString(R.string.usr_msg_schedule_from_settings));
        } else {
            pullToRefreshText.setVisibility(View.INVISIBLE);
        }

        overlayScrollView = root.findViewById(R.id.overl_button_scroll);
        View.OnClickListener listener = new ActionClickListener(NSFWPhoto.this);
        overlayButtons = new MaterialButton[overlayButtonIds.length];
        // One ActionClickListener instance serves all four buttons.
        for (int i = 0; i < overlayButtonIds.length; i++) {
            overlayButtons[i] = root.findViewById(overlayButtonIds[i]);
            overlayButtons[i].setOnClickListener(listener);
        }

        return root;
    }


    @Override
    public void onPause() {
        super.onPause();
        // onPause always follows an onResume, so the receiver removed here is the one registered
        // there.
        if (refreshReceiver != null)
            getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is true only between onResume and onStop.
        viewModel.resumed = true;
        if (refreshReceiver == null)
            refreshReceiver = new PhotoRefreshReceiver();
        IntentFilter filter = new IntentFilter("swift_img_refresh");
        getActivity().registerReceiver(refreshReceiver, filter);
        // onCreateView does not restore the overlay, so a view rebuilt while the model is still
        // selecting gets its action buttons back here.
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
     * Appends the query result after the current items, then moves latestDate on so the next call
     * starts past this batch. Skipped entirely while busy is set so positions stay
     * stable.
     */
    public final synchronized void loadMorePhotos() {
        if (viewModel.busy.get()) return;
        // first position of the next batch of media
        int current_size = viewModel.items.size();

        // Results are appended and never replace earlier items; the last query argument is 0 here
        // and 1 in the video grid's call.
        viewModel.items.addAll(database.queryImages(1, 1, viewModel.latestDate, 0));


        // Keeps an open dialog's adapter in step with the new items. The cast expects a
        // MediaPagerFragment.
        DialogFragment dialogFragment = ((Swift) getActivity()).dialogFragment;
        if (dialogFragment != null) {
            ((MediaPagerFragment) dialogFragment).pager.getAdapter().notifyDataSetChanged();
        }


        viewModel.updateLatestDate();


        // Only the appended range is announced: with 12 items before and 6 returned, positions 12
        // to 17 are inserted; an empty result announces a count of 0.
        photoAdapter.notifyItemRangeInserted(current_size, viewModel.items.size() - current_size);
    }

    public final void showShowcaseTip() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500L); // half second between each showcase view
        // singleUse with its own PrefsManager id lets the library record the sequence as shown, so
        // the tip appears only once.
        MaterialShowcaseSequence builder = new MaterialShowcaseSequence(getActivity());
        builder.config = config;
        builder.singleUse = true;
        builder.prefs = new PrefsManager(getActivity(), "XSHOWCASE_ID_1");
        builder.addSequenceItem(tipAnchorView, getString(R.string.tip_title_pull), getString(R.string.tip_subtitle_pull), getString(R.string.tip_usr_action_gotit));
        builder.start();
    }

    public final void startGroupingService() {
        // Does nothing while the scanner already runs, so a repeated call starts no second scan.
        if (!AppSettings.getInstance(getActivity()).isPhotoScannerRunning()) {
            Intent scanPhotos = new Intent(getActivity().getBaseContext(), SwiftPhotoScanner.class);
            getString(R.string.usr_msg_grouping_photos);
            String id = getActivity().getPackageName();

            // From Android O a channel must exist before a foreground service posts its
            // notification; the id is the package name, and creating an existing id again adds no
            // second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(id, "Gymnos Grouping Service", NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(getString(R.string.usr_msg_grouping_photos));
                channel.enableLights(true);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }


            scanPhotos.putExtra("times", 5);
            scanPhotos.putExtra("typeofscan", 1002);
            // From O a background app may not start a plain service, and a service started this
            // way must call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(scanPhotos);
            } else {
                getActivity().startService(scanPhotos);
            }
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Inner class, so it reaches the fragment's loadMorePhotos and progressBar directly.
     */
    public class PhotoRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("swift_img_refresh")) {
                // A missing extra counts as state 1, which loads and hides the bar; state 0 loads
                // but keeps the bar, and any other value is ignored.
                int state = intent.getIntExtra("swift_img_state", 1);

                if (state == 1) {
                    loadMorePhotos();
                    if (NSFWPhoto.this.progressBar != null) {
                        NSFWPhoto.this.progressBar.setVisibility(View.GONE);
                    }
                } else if (state == 0) {
                    loadMorePhotos();
                }
            }
        }
    }
}
