/*
 * Drives the Swift activity under Robolectric against a fake media folder of three photos in two
 * albums and two videos, then checks each bottom-navigation tab through its views, menus and
 * shared models. Every test builds the folder in phone(), starts the activity with start() and
 * waits until the loading dialog has closed, so the scan is finished before any assertion. Small
 * helpers click views, pick popup-menu items, read grid cells and fake touch gestures, and each
 * idles the main looper so posted work runs before the test looks. The tests talk to the tab
 * fragments through their fields, so those fields must stay reachable from this package.
 */
package lanroria.nude.clean.swift;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.gallery.ImagePagerAdapter;
import app.media.AppSettings;
import app.media.ScanListener;
import lanroria.nude.clean.Host;
import lanroria.nude.clean.R;
import lanroria.nude.clean.VideoCommon.VideoPlay;
import lanroria.nude.clean.swift.ui.home.HiddenMedia;
import lanroria.nude.clean.swift.ui.home.HomeFragment;
import lanroria.nude.clean.swift.ui.home.NSFWPhoto;
import lanroria.nude.clean.swift.ui.home.NSFWVideos;
import lanroria.nude.clean.swift.ui.home.Videos;
import model.MediaItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import u2.MediaPagerFragment;

/** Browsing on the main screen (Swift), started as MainActivity.launchSwift starts it, over a phone's media folder. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * The application every test starts the activity in and reads preferences from.
     */
    Application app;
    /**
     * The media root, and the three photos whose names, dates and sizes are chosen so that every
     * sort order gives a different sequence.
     */
    File media, a, b, c;

    /**
     * Runs before each test, so every test starts with the same folder, storage permission and
     * process state.
     */
    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = Host.media();
        // names a < b < c; dates b < a < c; sizes a < c < b
        a = photo("Camera", "a.png", 1000, 2_000_000L);
        b = photo("Camera", "b.png", 9000, 1_000_000L);
        c = photo("Screens", "c.png", 5000, 3_000_000L);
        Host.video(new File(media, "Movies"), "v1.mp4", Host.BLUE);
        Host.video(new File(media, "Movies"), "v2.mp4", Host.SKIN);
        Host.grantStorage();
        Host.startProcess();
    }

    /**
     * Writes a photo and appends pad zero bytes to set its size, then sets its modified time from
     * seconds. For example, b gets 9000 extra bytes and a time of 1,000,000,000 ms, which makes it
     * the largest and the oldest photo.
     */
    File photo(String album, String name, int pad, long seconds) throws IOException {
        File f = Host.photo(new File(media, album), name, Host.BLUE);
        // Opening in append mode keeps the picture Host.photo wrote and only grows the file.
        try (FileOutputStream out = new FileOutputStream(f, true)) {
            out.write(new byte[pad]);
        }
        // setLastModified takes milliseconds, hence the factor of 1000.
        f.setLastModified(seconds * 1000);
        return f;
    }

    /**
     * Starts a fresh Swift and returns only after loading is over: the wait ends once
     * loadingDialog exists and is no longer showing. Tests that read models or grids rely on this.
     */
    Swift start() {
        AppSettings.getInstance(app).initDirs(); // what launchSwift does first
        Swift swift = Robolectric.buildActivity(Swift.class, new Intent(app, Swift.class)).setup().get();
        Host.waitFor(() -> swift.loadingDialog != null && !swift.loadingDialog.isShowing());
        return swift;
    }

    /**
     * The current tab is the primary navigation fragment of the nav host's child manager, so the
     * result changes after each open().
     */
    static Fragment tab(Swift swift) {
        return swift.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Asserts that the view had a click listener, then idles the looper so any menu, dialog or
     * fragment the click posts is on screen before the next step.
     */
    static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with this id from the popup menu on screen. */
    static void pick(int id) {
        // Always uses the newest popup, so a submenu opened by an earlier pick is the one
        // searched.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = find(popup.getContentView(), ListView.class);
        // Walks the adapter rather than the visible children, so an item that is scrolled out of
        // view can still be found by id.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        // Reached only when no entry has the id, which fails the test instead of picking nothing.
        fail("no menu item " + id);
    }

    /**
     * Depth-first search that returns the first view of the type in pre-order, or null when the
     * tree has none.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Idles first so the grid has laid out and bound the position. A position with no bound holder
     * makes findViewHolderForAdapterPosition return null, and the call then throws.
     */
    static View cell(RecyclerView grid, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The colour at the centre of the picture the cell shows once its load is done; 0 while it shows none. */
    static int shown(RecyclerView grid, int position) {
        // Image loads finish off the main thread, so callers poll this through Host.waitFor until
        // it matches the colour the file was drawn with.
        Drawable d = ((ImageView) cell(grid, position, R.id.swift_photo_id)).getDrawable();
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap picture = ((BitmapDrawable) d).getBitmap();
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    /**
     * Turns a model's items into their names, which lets one assertEquals compare a whole order.
     */
    static List<String> names(List<MediaItem> items) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : items) names.add(item.name);
        return names;
    }

    /**
     * Reads only the strip's attached children, so labels scrolled out of view are not listed.
     */
    static List<String> texts(RecyclerView strip) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++)
            texts.add(((TextView) strip.getChildAt(i).findViewById(R.id.cat_button)).getText().toString());
        return texts;
    }

    @Test
    public void homeListsThePhotosAndTheAlbumStripFiltersThem() {
        Swift swift = start();
        HomeFragment home = (HomeFragment) tab(swift);
        // Three children: one cell for each of a, b and c.
        assertEquals(3, home.photoRecycler.getChildCount());
        Host.waitFor(() -> shown(home.photoRecycler, 0) == Host.BLUE);
        assertEquals(List.of("All", "Camera", "Screens"), texts(home.categoryRecycler));

        // Child 1 is the Camera chip, since child 0 is All.
        click(home.categoryRecycler.getChildAt(1).findViewById(R.id.cat_button));
        // Camera holds a (2,000,000 s) and b (1,000,000 s), so newest first puts a before b.
        assertEquals(List.of("a.png", "b.png"), names(home.viewModel.items)); // newest first
        assertEquals(2, home.photoRecycler.getAdapter().getItemCount());
        assertEquals("Camera", home.titleText.getText().toString());

        // A long press reports the album's count and total size, here the bytes of a and b
        // together.
        home.categoryRecycler.getChildAt(1).findViewById(R.id.cat_button).performLongClick();
        assertEquals("2 Files. " + AppSettings.formatSize(a.length() + b.length()), ShadowToast.getTextOfLatestToast());

        // All restores the three photos.
        click(home.categoryRecycler.getChildAt(0).findViewById(R.id.cat_button));
        assertEquals(3, home.photoRecycler.getAdapter().getItemCount());
    }

    @Test
    public void homeSortMenuOrdersTheGrid() {
        Swift swift = start();
        HomeFragment home = (HomeFragment) tab(swift);
        // ids and orders are paired by index. Sizes a < c < b follow from pads of 1000, 5000 and
        // 9000, and dates b < a < c from the seconds given in phone().
        int[] ids = {R.id.sort_az, R.id.sort_za, R.id.sort_by_date_up, R.id.sort_date_down, R.id.sort_size_up, R.id.sort_size_down};
        String[] orders = {"abc", "cba", "bac", "cab", "acb", "bca"};
        for (int i = 0; i < ids.length; i++) {
            // The sort submenu is opened again each round, because picking an order closes the
            // popup.
            click(home.settingsButton);
            pick(R.id.sort_by);
            pick(ids[i]);
            StringBuilder order = new StringBuilder();
            // The first letter of each name is enough, since a, b and c differ in it.
            for (MediaItem item : home.viewModel.items) order.append(item.name.charAt(0));
            assertEquals(orders[i], order.toString());
        }
    }

    @Test
    public void pinchChangesTheColumnsAndTapOpensThePager() {
        Swift swift = start();
        HomeFragment home = (HomeFragment) tab(swift);
        // The fingers close from 500 to 350 px apart, which gives 4 columns. Spreading them from
        // 300 to 450 px then gives 3 columns again.
        pinch(home.photoRecycler, 500, 400, 350);
        assertEquals(4, home.gridLayoutManager.getSpanCount());
        pinch(home.photoRecycler, 300, 400, 450);
        assertEquals(3, home.gridLayoutManager.getSpanCount());

        // Tapping the second cell opens the pager at index 1 over the same list object the grid
        // shows.
        click(cell(home.photoRecycler, 1, R.id.swift_photo_id));
        MediaPagerFragment pager = (MediaPagerFragment) swift.getSupportFragmentManager().findFragmentByTag("dialog");
        ImagePagerAdapter pages = (ImagePagerAdapter) pager.pager.getAdapter();
        assertSame(home.viewModel.items, pages.items);
        assertEquals(1, pager.pager.getCurrentItem());
    }

    /** Two fingers spans[0] px apart, then moved to each following span, 200 ms between events. */
    static void pinch(View view, int... spans) {
        // Every event shares one down time t. Moves come 200 ms apart: with spans 500, 400 and
        // 350, moves fall at t+200 and t+400 and both ups at t+600.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 1, props, spans[0]));
        // The second finger goes down as pointer index 1, coded into the action by the index
        // shift.
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, spans[0]));
        for (int i = 1; i < spans.length; i++)
            view.dispatchTouchEvent(event(t, t + 200L * i, MotionEvent.ACTION_MOVE, 2, props, spans[i]));
        long end = t + 200L * spans.length;
        // Lifting pointer 1 before the primary UP ends the gesture the way a real two-finger lift
        // does.
        view.dispatchTouchEvent(event(t, end, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, spans[spans.length - 1]));
        view.dispatchTouchEvent(event(t, end, MotionEvent.ACTION_UP, 1, props, spans[spans.length - 1]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finger i sits at x = 100 + i * span, with y fixed at 300. Span 400 therefore puts the
     * fingers at x 100 and 500, and a one-pointer event only carries the finger at 100.
     */
    static MotionEvent event(long down, long time, int action, int count, MotionEvent.PointerProperties[] props, int span) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i * span;
            coords[i].y = 300;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
    }

    static void press(RecyclerView grid, int position, int menuId) {
        // The long click must be handled, which means the cell has a long-click listener, before
        // the menu item is picked.
        assertTrue(cell(grid, position, R.id.swift_photo_id).performLongClick());
        pick(menuId);
    }

    /** A finger held on the first cell past the long-press timeout, then lifted: the menu shows and nothing opens. */
    static void hold(Swift swift, RecyclerView grid) {
        View v = cell(grid, 0, R.id.swift_photo_id);
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN at (5, 5) starts the view's long-press timer.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling past the timeout by 100 ms lets the long-press callback run while the finger is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The UP after the long press must not count as a tap. The asserts below check that no
        // pager dialog or activity was started.
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(swift.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertNull(shadowOf(swift).getNextStartedActivity());
    }

    @Test
    public void holdingAnItemOpensOnlyItsMenuWhoseSelectTellsTheTabTheItem() throws Exception {
        // A hidden photo and one explicit photo and video make sure every tab's grid has a first
        // cell to hold.
        Host.photo(new File(AppSettings.getInstance(app).hiddenImagesDir), "h.png", Host.SKIN);
        Host.explicit(a, new File(media, "Movies/v1.mp4"));
        Swift swift = start();
        // -2 is a sentinel that no position can take, so a Select that reaches no listener leaves
        // it in place and the test fails.
        int[] told = {-2};
        ScanListener tab = new ScanListener() {
            public void onDelete(int position) {}
            public void onDetails(int position) {}
            public void onSelect(int position) { told[0] = position; }
            public void onHide(int position) {}
            public void onOpen(int position) {}
        };
        HomeFragment home = (HomeFragment) tab(swift);
        hold(swift, home.photoRecycler);
        // The listener is swapped after the menu is already showing, so Select only reaches tab if
        // the menu reads the listener when it is clicked.
        home.adapter.listener = tab;
        selectTellsTheFirst(told);
        open(swift, R.id.navigation_nsfwphoto);
        NSFWPhoto nsfwPhotos = (NSFWPhoto) tab(swift);
        hold(swift, nsfwPhotos.recyclerView);
        nsfwPhotos.photoAdapter.callback = tab;
        selectTellsTheFirst(told);
        open(swift, R.id.navigation_videos);
        Videos videos = (Videos) tab(swift);
        hold(swift, videos.videoRecycler);
        videos.adapter.listener = tab;
        selectTellsTheFirst(told);
        open(swift, R.id.navigation_nsfw_video);
        NSFWVideos nsfwVideos = (NSFWVideos) tab(swift);
        hold(swift, nsfwVideos.recyclerView);
        nsfwVideos.videoAdapter.listener = tab;
        selectTellsTheFirst(told);
        open(swift, R.id.navigation_hide_common);
        // The hidden tab is only checked for showing its menu without opening anything; Select is
        // not tried on it.
        hold(swift, ((HiddenMedia) tab(swift)).photoRecycler);
    }

    /** Picks Select in the held item's menu: the tab is told position 0, the first cell's. */
    static void selectTellsTheFirst(int[] told) {
        // Resetting the sentinel keeps a value left from the previous tab from passing this check.
        told[0] = -2;
        pick(R.id.swift_select);
        assertEquals(0, told[0]);
    }

    static void back(Swift swift) {
        // Goes through onBackPressed, so a selection mode can consume the press before the
        // activity would finish.
        swift.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tabs are switched by clicking the bottom navigation item, the same way a user does.
     */
    static void open(Swift swift, int tabId) {
        click(swift.bottomNav.findViewById(tabId));
    }

    @Test
    public void loadMediaFillsTheFiveModelsTheTabsShare() throws Exception {
        AppSettings settings = AppSettings.getInstance(app);
        Host.photo(new File(settings.hiddenImagesDir), "h.png", Host.SKIN);
        Host.video(new File(settings.hiddenVideosDir), "h.mp4", Host.SKIN);
        Host.explicit(a, new File(media, "Movies/v1.mp4")); // one nude photo, one nude video
        Swift swift = start();
        // The loading dialog cannot be cancelled, so the scan cannot be skipped.
        assertFalse(shadowOf(swift.loadingDialog).isCancelable());

        assertEquals(3, swift.homePhotosModel.items.size());
        // Three categories: All, Camera and Screens. The two video tags are All and Movies.
        assertEquals(3, swift.homePhotosModel.categories.size());
        assertEquals(2, swift.homeVideosModel.items.size());
        assertEquals(2, swift.homeVideosModel.tags.size());
        assertEquals(List.of("h.png"), names(swift.hiddenMediaModel.items));
        assertEquals(List.of("h.mp4"), names(swift.hiddenMediaModel.hiddenItems));
        // Only a was marked explicit, so the NSFW photo model holds exactly its path.
        assertEquals(List.of(a.getPath()), List.of(swift.nsfwPhotosModel.items.get(0).path));
        assertEquals(1, swift.nsfwVideosModel.items.size());

        HomeFragment home = (HomeFragment) tab(swift);
        // assertSame, not assertEquals: each tab must hold the activity's own model object, so a
        // change from one screen shows in the others.
        assertSame(swift.homePhotosModel, home.viewModel);
        assertSame(swift.homePhotosModel, home.adapter.images);
        assertSame(swift.homePhotosModel, home.categoryAdapter.viewModel);
        open(swift, R.id.navigation_nsfwphoto);
        NSFWPhoto nsfwPhotos = (NSFWPhoto) tab(swift);
        assertSame(swift.nsfwPhotosModel, nsfwPhotos.viewModel);
        assertEquals(1, nsfwPhotos.photoAdapter.getItemCount());
        open(swift, R.id.navigation_videos);
        Videos videos = (Videos) tab(swift);
        assertSame(swift.homeVideosModel, videos.viewModel);
        assertEquals(2, videos.adapter.getItemCount());
        assertEquals(2, videos.categoryAdapter.getItemCount());
        open(swift, R.id.navigation_nsfw_video);
        NSFWVideos nsfwVideos = (NSFWVideos) tab(swift);
        assertSame(swift.nsfwVideosModel, nsfwVideos.viewModel);
        assertEquals(1, nsfwVideos.videoAdapter.getItemCount());
        open(swift, R.id.navigation_hide_common);
        HiddenMedia hidden = (HiddenMedia) tab(swift);
        assertSame(swift.hiddenMediaModel, hidden.viewModel);
        assertEquals(1, hidden.adapter.getItemCount());
    }

    @Test
    public void homeItemMenuSelectsAndSelectAllThenBackLeavesSelection() {
        Swift swift = start();
        HomeFragment home = (HomeFragment) tab(swift);
        // Select on cell 1 turns on selection mode, which shows the overlay bar in place of the
        // settings button.
        press(home.photoRecycler, 1, R.id.swift_select);
        assertEquals(View.VISIBLE, home.overlayScroll.getVisibility());
        assertEquals(View.INVISIBLE, home.settingsButton.getVisibility());
        assertTrue(home.viewModel.items.get(1).selected);
        assertFalse(home.viewModel.items.get(0).selected);

        // Select all ticks every item and makes each cell's checkbox visible.
        click(home.overlayScroll.findViewById(R.id.b_sel_all));
        for (MediaItem item : home.viewModel.items) assertTrue(item.selected);
        assertEquals(View.VISIBLE, cell(home.photoRecycler, 0, R.id.swift_photo_checkbox).getVisibility());

        // Back leaves selection mode. It clears the flags on originalItems too, and keeps the
        // activity open.
        back(swift);
        for (MediaItem item : home.viewModel.originalItems) assertFalse(item.selected);
        assertEquals(View.INVISIBLE, home.overlayScroll.getVisibility());
        assertEquals(View.VISIBLE, home.settingsButton.getVisibility());
        assertFalse(swift.isFinishing());
    }

    @Test
    public void detailsOfAPhotoShowItsPathAndSizeAndSetAs() {
        Swift swift = start();
        HomeFragment home = (HomeFragment) tab(swift);
        // The position is looked up by name because the grid order depends on the default sort.
        int position = names(home.viewModel.items).indexOf("a.png");
        press(home.photoRecycler, position, R.id.swift_details);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(a.getPath(), ((TextView) sheet.findViewById(R.id.sback_path)).getText().toString());
        assertTrue(((TextView) sheet.findViewById(R.id.snack_details)).getText().toString().endsWith(AppSettings.formatSize(a.length())));
        // The date line is Date.toString of the file's modified time.
        assertEquals(new Date(a.lastModified()).toString(), ((TextView) sheet.findViewById(R.id.sback_date_time)).getText().toString());
        assertTrue(((TextView) sheet.findViewById(R.id.snack_img_details)).getText().toString().startsWith("0mm"));

        // Set-as starts a chooser whose EXTRA_INTENT is ATTACH_DATA for the photo's URI with an
        // image MIME type.
        click(sheet.findViewById(R.id.snack_set));
        Intent chooser = shadowOf(swift).getNextStartedActivity();
        Intent set = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals(home.viewModel.items.get(position).getUri(), set.getData());
        assertEquals("image/*", set.getType());
    }

    @Test
    public void shareSelectedSendsTheChosenPhotosAndVideos() {
        Swift swift = start();
        HomeFragment home = (HomeFragment) tab(swift);
        press(home.photoRecycler, 0, R.id.swift_select);
        // Once selection mode is on, a tap ticks the item instead of opening the pager.
        click(cell(home.photoRecycler, 2, R.id.swift_photo_id)); // a tap in selection mode ticks the item
        click(home.overlayScroll.findViewById(R.id.b_share));
        Intent send = shadowOf(swift).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream list keeps grid order, so it holds items 0 and 2 and not item 1.
        assertEquals(List.of(home.viewModel.items.get(0).getUri(), home.viewModel.items.get(2).getUri()),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Back clears the photo selection before the videos tab is used.
        back(swift);
        open(swift, R.id.navigation_videos);
        Videos videos = (Videos) tab(swift);
        press(videos.videoRecycler, 0, R.id.swift_select);
        click(videos.overlayScroll.findViewById(R.id.b_sel_all));
        click(videos.overlayScroll.findViewById(R.id.b_share));
        send = shadowOf(swift).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Shares from the videos tab carry the video MIME type and both videos.
        assertEquals("video/*", send.getType());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void videosTabListsFiltersSortsAndPlaysTheVideos() {
        Swift swift = start();
        open(swift, R.id.navigation_videos);
        Videos videos = (Videos) tab(swift);
        assertEquals(2, videos.videoRecycler.getAdapter().getItemCount());
        assertEquals(List.of("All", "Movies"), texts(videos.categoryRecycler));
        click(videos.categoryRecycler.getChildAt(1).findViewById(R.id.cat_button));
        assertEquals("Movies", videos.titleText.getText().toString());
        // The long press on the Movies chip reports its two files.
        videos.categoryRecycler.getChildAt(1).findViewById(R.id.cat_button).performLongClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("2 Files. "));

        click(videos.settingsButton);
        pick(R.id.sort_by);
        pick(R.id.sort_za);
        assertEquals(List.of("v2.mp4", "v1.mp4"), names(videos.viewModel.items));
        // v2 was written with Host.SKIN, so after sorting Z to A the first cell must show that
        // colour.
        Host.waitFor(() -> shown(videos.videoRecycler, 0) == Host.SKIN);
        pinch(videos.videoRecycler, 500, 400, 350);
        assertEquals(4, videos.gridLayoutManager.getSpanCount());

        click(cell(videos.videoRecycler, 1, R.id.swift_photo_id));
        Intent play = shadowOf(swift).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(videos.viewModel.items.get(1).getUri().toString(), play.getStringExtra("doc_vid_uri"));
        // Building VideoPlay from the very intent shows that the URI in the extra reaches the
        // VideoView.
        VideoView player = Robolectric.buildActivity(VideoPlay.class, play)
                .setup().get().findViewById(R.id.videoView);
        assertEquals(videos.viewModel.items.get(1).getUri().toString(), shadowOf(player).getVideoURIString());

        press(videos.videoRecycler, 0, R.id.swift_select);
        click(videos.overlayScroll.findViewById(R.id.b_sel_all));
        for (MediaItem item : videos.viewModel.items) assertTrue(item.selected);
        back(swift);
        // After back, the flags are checked on filteredItems, the list the grid works from.
        for (MediaItem item : videos.viewModel.filteredItems) assertFalse(item.selected);
        assertEquals(View.INVISIBLE, videos.overlayScroll.getVisibility());
    }

    @Test
    public void hiddenTabShowsPhotosAndVideosSortsAndOpensThem() throws Exception {
        AppSettings settings = AppSettings.getInstance(app);
        Host.photo(new File(settings.hiddenImagesDir), "z.png", Host.SKIN);
        // y gets 5000 extra bytes, which makes it the larger file: it comes first when sizes go
        // down and last when they go up, and it comes first by name A to Z.
        File big = Host.photo(new File(settings.hiddenImagesDir), "y.png", Host.BLUE);
        try (FileOutputStream out = new FileOutputStream(big, true)) {
            out.write(new byte[5000]);
        }
        File hiddenVideo = Host.video(new File(settings.hiddenVideosDir), "h.mp4", Host.SKIN);
        Swift swift = start();
        open(swift, R.id.navigation_hide_common);
        HiddenMedia hidden = (HiddenMedia) tab(swift);
        int[] ids = {R.id.sort_az, R.id.sort_za, R.id.sort_size_up, R.id.sort_size_down};
        String[] firsts = {"y.png", "z.png", "z.png", "y.png"};
        for (int i = 0; i < ids.length; i++) {
            click(hidden.settingsButton);
            pick(R.id.sort_by);
            pick(ids[i]);
            assertEquals(firsts[i], hidden.viewModel.getItems().get(0).name);
        }
        click(cell(hidden.photoRecycler, 1, R.id.swift_photo_id));
        MediaPagerFragment pager = (MediaPagerFragment) swift.getSupportFragmentManager().findFragmentByTag("dialog");
        // The pager shares the hidden model's list and opens at the tapped index.
        assertSame(hidden.viewModel.items, ((ImagePagerAdapter) pager.pager.getAdapter()).items);
        assertEquals(1, pager.pager.getCurrentItem());
        // Back goes to the pager's window
        pager.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pager.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(swift.getSupportFragmentManager().findFragmentByTag("dialog"));

        // The videos sub-tab swaps the same grid over to the one hidden video. Tapping it starts
        // VideoPlay with the file's URI.
        click(hidden.videosTab);
        assertEquals(1, hidden.photoRecycler.getAdapter().getItemCount());
        click(cell(hidden.photoRecycler, 0, R.id.swift_photo_id));
        Intent play = shadowOf(swift).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(hiddenVideo).toString(), play.getStringExtra("doc_vid_uri"));
        // Switching back to photos gives the two hidden photos again.
        click(hidden.photosTab);
        assertEquals(2, hidden.photoRecycler.getAdapter().getItemCount());
    }

    @Test
    public void ratePopupShowsAfterMoreThanFiveDaysUntilDontShowAgain() {
        // The preference file name and key must match what Swift reads, or the popup logic sees no
        // first-use time.
        SharedPreferences prefs = app.getSharedPreferences("lanroria.nude.clean.pref", 0);
        long day = TimeUnit.DAYS.toMillis(1);
        // First use set 5.5 days back: the popup stays hidden.
        prefs.edit().putLong("FIRSTUSETIME__", System.currentTimeMillis() - 5 * day - day / 2).commit();
        assertFalse(start().popupDialog.isShowing());

        // Six days back: the popup shows.
        prefs.edit().putLong("FIRSTUSETIME__", System.currentTimeMillis() - 6 * day).commit();
        Swift swift = start();
        assertTrue(swift.popupDialog.isShowing());
        click(swift.popupDialog.findViewById(R.id.btnrate));
        // The rate button opens the app's store page built from its package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(swift).getNextStartedActivity().getDataString());
        CheckBox dontShow = swift.popupDialog.findViewById(R.id.checkbox_dontshowagain);
        dontShow.performClick();
        assertTrue(dontShow.isChecked());
        // Closing with "don't show again" ticked writes -100 as the first-use time, and later
        // starts then show no popup.
        click(swift.popupDialog.findViewById(R.id.txtclose));
        assertFalse(swift.popupDialog.isShowing());

        assertEquals(-100, prefs.getLong("FIRSTUSETIME__", 0)); // the app's "never again" mark
        assertFalse(start().popupDialog.isShowing());
    }

    @Test
    public void tipsShowOncePerId() {
        Swift swift = start();
        // The titles are listed in the order the tips must come; each one is expected 500 ms after
        // the previous is dismissed.
        int[] titles = {R.string.tip_title_albums, R.string.tip_title_menu, R.string.tip_title_media, R.string.tip_title_tabs, R.string.tip_title_pinch};
        for (int title : titles) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(tip.isShowing());
            assertEquals(swift.getString(title), shadowOf(tip).getTitle().toString());
            click(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // Once the last tip is dismissed, a further second brings no new dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(last.isShowing());

        Swift again = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // On the second start no tip appears, so the newest alert is still the loading dialog.
        assertSame(again.loadingDialog, ShadowAlertDialog.getLatestAlertDialog());
        open(again, R.id.navigation_nsfwphoto); // another id: its tip still shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(again.getString(R.string.tip_title_pull), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Photos and videos a scan marks explicit while their NSFW tab is open join its grid as items inserted after those shown. */
    @Test
    public void nsfwTabsAppendWhatARefreshBrings() {
        // At start only a and v1 are explicit, so each NSFW grid begins with one item.
        Host.explicit(a, new File(media, "Movies/v1.mp4"));
        Swift swift = start();
        open(swift, R.id.navigation_nsfwphoto);
        RecyclerView photos = ((NSFWPhoto) tab(swift)).recyclerView;
        // The observer is registered before the refresh, so told holds only what the refresh
        // causes.
        List<String> told = told(photos);
        Host.explicit(b, c);
        // After b and c are marked, the broadcast makes the tab rescan. The wait ends when the
        // grid has three children.
        app.sendBroadcast(new Intent("swift_img_refresh"));
        Host.waitFor(() -> photos.getChildCount() == 3);
        assertEquals(List.of("a.png", "b.png", "c.png"), names(swift.nsfwPhotosModel.items));
        // A single insert starting at 1 with 2 items shows the new photos were added after a and
        // the grid was not rebuilt. A range change would have been recorded too.
        assertEquals(List.of("inserted 1+2"), told);

        open(swift, R.id.navigation_nsfw_video);
        RecyclerView videos = ((NSFWVideos) tab(swift)).recyclerView;
        told = told(videos);
        Host.explicit(new File(media, "Movies/v2.mp4"));
        // The video tab listens for its own action name. v2 joins after v1 as one insert at 1.
        app.sendBroadcast(new Intent("swift__vid_refresh_"));
        Host.waitFor(() -> videos.getChildCount() == 2);
        assertEquals(List.of("inserted 1+1"), told);
    }

    /** What the grid's adapter tells the grid from now on. */
    static List<String> told(RecyclerView grid) {
        List<String> told = new ArrayList<>();
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + "+" + count);
            }
        });
        return told;
    }
}
