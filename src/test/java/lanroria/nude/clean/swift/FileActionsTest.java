/*
 * Drives the Swift activity as a user would: long-press menus, selection taps, bottom navigation,
 * system write requests and dialog buttons. Each test then checks the result on disk, in the
 * MediaStore, in the list models and in the header summary. Each test builds a fresh activity with
 * openHome, which waits until the loading dialog is gone and the grid shows the expected number of
 * cells. The helpers find a cell by file name through the model behind the grid's adapter. Most of
 * the work is asynchronous, so checks either wait with Host.waitFor or drain the main looper with
 * idle before reading views.
 */
package lanroria.nude.clean.swift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import app.media.AppSettings;
import lanroria.nude.clean.Host;
import lanroria.nude.clean.R;
import model.MediaItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * File actions on the main screen: delete, hide and unhide through the selection overlay and the item
 * menus, the system's write request under scoped storage (API 35), the MaterialDialog confirmations and the
 * progress dialog of FileActionTask. A media folder of 3 photos in 2 albums and 2 videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ClosedFdShadow.class, ClosedFdShadow.ResolverFd.class})
public class FileActionsTest {
    // media is the root Host prepares for this test; camera is its DCIM/Camera folder, which holds
    // a.png and b.png.
    private File media, camera;
    // Built anew by openHome in every test and null before that.
    private Swift swift;

    @Before
    public void folder() throws IOException {
        // The process is started first, so that Host.media below belongs to this test's run.
        Host.startProcess();
        media = Host.media();
        camera = new File(media, "DCIM/Camera");
        // a.png, c.png and v2.mp4 use Host.SKIN; b.png and v1.mp4 use Host.BLUE.
        Host.photo(camera, "a.png", Host.SKIN);
        Host.photo(camera, "b.png", Host.BLUE);
        Host.photo(new File(media, "Pictures/Trips"), "c.png", Host.SKIN);
        Host.video(new File(media, "Movies"), "v1.mp4", Host.BLUE);
        Host.video(new File(media, "Movies"), "v2.mp4", Host.SKIN);
        // Storage is granted only after all five files exist.
        Host.grantStorage();
    }

    @Test
    public void hideTwoSelectedThenDeleteTheThirdThroughWriteRequests() {
        RecyclerView grid = openHome(3);
        select(grid, "a.png", "b.png");
        swift.findViewById(R.id.b_hide).performClick();
        // The bulk hide's write request must carry 751, and the bulk delete's must carry 752;
        // grant fails on any other code.
        grant(751);
        progressDone("Hiding");
        assertEquals(Arrays.asList("c.png"), names(swift.homePhotosModel.items));
        assertEquals("[a.png, b.png]", hidden().toString());
        assertFalse(new File(camera, "a.png").exists() || new File(camera, "b.png").exists());
        // One MediaStore image row is left, so hiding removes the rows of the hidden files as well
        // as the files.
        assertEquals(1, rows());
        // The header reads "<formatted size> | <count>", here the size of the one photo left and
        // 1.
        assertEquals(AppSettings.formatSize(new File(media, "Pictures/Trips/c.png").length()) + " | 1", summary());
        swift.okButton.performClick();
        assertFalse(swift.workDialog.isShowing());

        // still selecting: a tap picks the third; a second file action gets the banner in its own progress dialog
        Host.waitFor(() -> grid.getChildCount() == 1);
        cell(grid, "c.png").performClick();
        swift.findViewById(R.id.b_delete).performClick();
        grant(752);
        progressDone("Deleting");
        assertTrue(swift.homePhotosModel.items.isEmpty());
        assertFalse(new File(media, "Pictures/Trips/c.png").exists());
        assertEquals(0, rows());

        // The hidden tab's grid is backed by HiddenPhotoAdapter, so cell() and the checks read
        // hiddenMediaModel from here on.
        RecyclerView hiddenGrid = tab(R.id.navigation_hide_common);
        Host.waitFor(() -> hiddenGrid.getChildCount() == 2);
        // The names are compared sorted, so the order of the hidden model plays no part.
        assertEquals(Arrays.asList("a.png", "b.png"), sorted(names(swift.hiddenMediaModel.getItems())));
    }

    @Test
    public void hiddenTabUnhidesOneAndDeletesTheOther() throws IOException {
        // Files written straight into the settings' hiddenImagesDir before the activity starts
        // appear on the hidden tab without any hide step.
        File folder = new File(AppSettings.getInstance(RuntimeEnvironment.getApplication()).hiddenImagesDir);
        Host.photo(folder, "h1.png", Host.SKIN);
        Host.photo(folder, "h2.png", Host.BLUE);
        openHome(3);
        RecyclerView grid = tab(R.id.navigation_hide_common);
        Host.waitFor(() -> grid.getChildCount() == 2);
        select(grid, "h1.png");
        swift.findViewById(R.id.b_unhide).performClick();
        // Unhiding raises no write request here; the dialog's Unhide button alone starts it.
        confirm("Unhide");
        progressDone("Saving to gallery");
        assertEquals("[h2.png]", hidden().toString());
        // 3 rows become 4 because the restored photo is inserted into the MediaStore.
        assertEquals(4, rows());
        assertEquals(4, swift.homePhotosModel.items.size());
        // The restored file is given a new name, so only its "_h1.png" ending is checked.
        assertTrue(names(swift.homePhotosModel.items).stream().anyMatch(n -> n.endsWith("_h1.png")));
        assertEquals(Arrays.asList("h2.png"), names(swift.hiddenMediaModel.getItems()));
        Host.waitFor(() -> grid.getChildCount() == 1);
        swift.okButton.performClick();

        // Selection mode is still on, so select all takes h2.png, the only item left.
        swift.findViewById(R.id.b_sel_all).performClick();
        swift.findViewById(R.id.b_delete).performClick();
        confirm("Delete");
        progressDone("Deleting");
        assertEquals("[]", hidden().toString());
        assertTrue(swift.hiddenMediaModel.getItems().isEmpty());
        // Still four rows: deleting from the hidden folder leaves the MediaStore as it was.
        assertEquals(4, rows());
        RecyclerView home = tab(R.id.navigation_home);
        Host.waitFor(() -> home.getChildCount() == 4);
    }

    @Test
    public void itemMenuHideAndDeleteAskTheSystemThenConfirm() {
        RecyclerView grid = openHome(3);
        menu(cell(grid, "a.png"), "Hide");
        // A hide from the item menu must carry 755, and a confirmation dialog follows the grant,
        // unlike the bulk hide.
        grant(755);
        confirm("Hide");
        progressDone("Hiding");
        assertEquals("[a.png]", hidden().toString());
        swift.okButton.performClick();
        Host.waitFor(() -> grid.getChildCount() == 2);

        menu(cell(grid, "b.png"), "Delete");
        // A delete from the menu asks with 756 before any dialog is shown.
        assertEquals(756, shadowOf(swift).getLastIntentSenderRequest().requestCode);
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(swift).callOnActivityResult(756, Activity.RESULT_CANCELED, null); // the user denies
        // A denied request must open no dialog: the latest dialog is still the same object as
        // before.
        assertSame(before, ShadowDialog.getLatestDialog());
        // Choosing Delete again raises a fresh request, which is granted this time.
        menu(cell(grid, "b.png"), "Delete");
        grant(756);
        confirm("Delete");
        // These checks run right after the click with no wait, so this delete has finished by the
        // time confirm returns.
        assertFalse(new File(camera, "b.png").exists());
        assertEquals(1, rows());
        assertEquals(Arrays.asList("c.png"), names(swift.homePhotosModel.items));
        Host.waitFor(() -> grid.getChildCount() == 1);
        assertEquals(AppSettings.formatSize(new File(media, "Pictures/Trips/c.png").length()) + " | 1", summary());
    }

    @Test
    public void bulkActionsWithNothingSelectedChangeNothing() throws IOException {
        File folder = new File(AppSettings.getInstance(RuntimeEnvironment.getApplication()).hiddenImagesDir);
        Host.photo(folder, "h1.png", Host.SKIN);
        RecyclerView grid = openHome(3);
        select(grid, "a.png");
        cell(grid, "a.png").performClick(); // unticks it again
        swift.findViewById(R.id.b_delete).performClick();
        // Nothing is ticked, so Delete on Home raises no write request at all.
        assertNull(shadowOf(swift).getLastIntentSenderRequest());

        RecyclerView hiddenGrid = tab(R.id.navigation_hide_common);
        Host.waitFor(() -> hiddenGrid.getChildCount() == 1);
        select(hiddenGrid, "h1.png");
        cell(hiddenGrid, "h1.png").performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        swift.findViewById(R.id.b_delete).performClick();
        // On the hidden tab the same press gives a toast instead, and opens no dialog.
        assertEquals("No items selected", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        // Still three rows and h1.png still hidden: neither press changed anything.
        assertEquals(3, rows());
        assertEquals("[h1.png]", hidden().toString());
    }

    /** Explicit items are listed on Home or Videos and on their NSFW tab; the headers follow bulk removals. */
    @Test
    public void anItemGoneOnOneTabIsGoneFromTheOtherTabOfItsKind() throws IOException {
        // Host.explicit below marks a, b, v1 and v2 but not v3, so v3.mp4 is listed on Videos
        // only.
        File v3 = Host.video(new File(media, "Movies"), "v3.mp4", Host.BLUE);
        Host.explicit(new File(camera, "a.png"), new File(camera, "b.png"), new File(media, "Movies/v1.mp4"),
                new File(media, "Movies/v2.mp4"));
        RecyclerView grid = openHome(3);
        // Deleting a.png from Home must also drop it from nsfwPhotosModel.
        menu(cell(grid, "a.png"), "Delete");
        grant(756);
        confirm("Delete");
        assertEquals(Arrays.asList("b.png"), names(swift.nsfwPhotosModel.items));
        assertEquals(Arrays.asList("b.png", "c.png"), sorted(names(swift.homePhotosModel.items)));

        // Hiding b.png from the NSFW photo tab must also take it off Home, which leaves c.png.
        menu(cell(tab(R.id.navigation_nsfwphoto), "b.png"), "Hide");
        grant(757);
        confirm("Hide");
        progressDone("Hiding");
        assertEquals(Arrays.asList("c.png"), names(swift.homePhotosModel.items));
        swift.okButton.performClick();

        RecyclerView videos = tab(R.id.navigation_videos);
        // v1 is explicit and v3 is not, so the bulk delete must clear each from every model that
        // lists it.
        select(videos, "v1.mp4", "v3.mp4");
        swift.findViewById(R.id.b_delete).performClick();
        grant(759);
        progressDone("Deleting");
        assertFalse(v3.exists());
        assertEquals(Arrays.asList("v2.mp4"), names(swift.nsfwVideosModel.items));
        // The header on this tab counts only v2.mp4 once the deletes are done.
        assertEquals(AppSettings.formatSize(new File(media, "Movies/v2.mp4").length()) + " | 1", summary());
        swift.okButton.performClick();

        menu(cell(tab(R.id.navigation_nsfw_video), "v2.mp4"), "Hide");
        grant(765);
        confirm("Hide");
        progressDone("Hiding");
        // Hiding the last explicit video from its NSFW tab must empty homeVideosModel too.
        assertTrue(swift.homeVideosModel.items.isEmpty());
    }

    /** A bulk hide marks hidden only the items it hid, wherever they stand in the list. */
    @Test
    public void bulkHideOfTheLastItemMarksNoOtherHidden() {
        RecyclerView grid = openHome(3);
        // The model's full list is kept here and read again after the hide.
        List<MediaItem> all = swift.homePhotosModel.originalItems;
        // Whatever file stands third in that list is the one selected.
        select(grid, names(all).get(2));
        swift.findViewById(R.id.b_hide).performClick();
        grant(751);
        progressDone("Hiding");
        // The hidden item has left originalItems, and the two that remain must not be flagged
        // hidden.
        assertEquals(2, all.size());
        assertFalse(all.get(0).hidden || all.get(1).hidden);
    }

    /** The album strips stay after every photo and video is deleted; an album tapped then shows none. */
    @Test
    public void anAlbumTappedAfterEveryItemIsDeletedShowsNone() {
        RecyclerView grid = openHome(3);
        // Select all needs selection mode, so one item is selected first through the menu.
        select(grid, "a.png");
        swift.findViewById(R.id.b_sel_all).performClick();
        swift.findViewById(R.id.b_delete).performClick();
        grant(752);
        progressDone("Deleting");
        swift.okButton.performClick();
        album("Camera");
        // The Camera button is still in the strip with no items behind it, and the header reads "0
        // byte | 0".
        assertEquals("0 byte | 0", summary());

        select(tab(R.id.navigation_videos), "v1.mp4", "v2.mp4");
        swift.findViewById(R.id.b_delete).performClick();
        grant(759);
        progressDone("Deleting");
        swift.okButton.performClick();
        album("Movies");
        assertEquals("0 byte | 0", summary());
    }

    // Idles before the search so the strip has been laid out, and after the click so its work has
    // run. Only the children currently attached are searched, so an album scrolled out of view
    // fails as "no album".
    private void album(String name) {
        idle();
        RecyclerView strip = swift.findViewById(R.id.cat_recycler);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView button = strip.getChildAt(i).findViewById(R.id.cat_button);
            if (button.getText().toString().equals(name)) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no album " + name);
    }

    // ---- helpers: what the user does and sees

    private RecyclerView openHome(int photos) {
        // setup() takes the activity through to resumed. The wait needs both the loading dialog
        // gone and exactly the given number of cells, so a grid that is only partly bound is not
        // accepted.
        swift = Robolectric.buildActivity(Swift.class).setup().get();
        RecyclerView grid = swift.findViewById(R.id.photo_recycler);
        Host.waitFor(() -> !swift.loadingDialog.isShowing() && grid.getChildCount() == photos);
        return grid;
    }

    // Idles after the click so the screen change has run. When the shown screen has no
    // photo_recycler, its nsfw_image_recycler is returned instead.
    private RecyclerView tab(int id) {
        swift.bottomNav.findViewById(id).performClick();
        idle();
        RecyclerView grid = swift.findViewById(R.id.photo_recycler);
        return grid != null ? grid : swift.findViewById(R.id.nsfw_image_recycler);
    }

    /** Long-press "Select" on the first item, then taps the others. */
    private void select(RecyclerView grid, String... names) {
        // names must hold at least one entry: the first starts selection mode, and after that a
        // plain tap toggles an item.
        menu(cell(grid, names[0]), "Select");
        for (int i = 1; i < names.length; i++) cell(grid, names[i]).performClick();
    }

    // Idles so the latest binding has run before any lookup.
    private View cell(RecyclerView grid, String name) {
        idle();
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        // The model is picked by the adapter's class, in this order, with homePhotosModel for any
        // other adapter; each grid shows a different model.
        List<MediaItem> items = adapter instanceof app.gallery.HiddenPhotoAdapter ? swift.hiddenMediaModel.getItems()
                : adapter instanceof app.gallery.PhotoAdapter ? swift.nsfwPhotosModel.items
                : adapter instanceof app.gallery.SwiftVideoGridAdapter ? swift.homeVideosModel.items
                : adapter instanceof app.gallery.SwiftVideoAdapter ? swift.nsfwVideosModel.items : swift.homePhotosModel.items;
        int position = names(items).indexOf(name);
        // The index in the model is used as the adapter position. A name that is not listed gives
        // -1, and a cell that is not bound gives null, so either fails here with a
        // NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.swift_photo_id);
    }

    /** Long-presses the view and picks the popup menu's item with that title. */
    private void menu(View view, String title) {
        // The popup is its own window, so the search below runs through the window manager's views
        // from the newest down.
        view.performLongClick();
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(swift.getWindowManager())).getViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            for (ListView list : all(windows.get(w), ListView.class, new ArrayList<>())) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    // Titles must match exactly; the first matching row is clicked by its
                    // position.
                    if (item instanceof MenuItem && title.equals(((MenuItem) item).getTitle().toString())) {
                        list.performItemClick(null, i, i);
                        idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu item " + title + " in " + windows);
    }

    /** The system's write request carries this code; the user grants it. */
    private void grant(int code) {
        // Reads the last IntentSender request the activity started, checks its code, then answers
        // RESULT_OK with no data, as after the user agrees.
        ShadowActivity.IntentSenderRequest request = shadowOf(swift).getLastIntentSenderRequest();
        assertNotNull(request);
        assertEquals(code, request.requestCode);
        shadowOf(swift).callOnActivityResult(code, Activity.RESULT_OK, null);
    }

    /** Presses the button of the confirmation dialog shown last. */
    private void confirm(String button) {
        // Idles first so that a dialog posted by the step before is already showing.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Buttons are matched by exact text anywhere in the dialog's view tree, and the dialog
        // must close on the click.
        for (Button b : all(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (b.getText().toString().equals(button)) {
                b.performClick();
                assertFalse(dialog.isShowing());
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    /** Waits for the progress dialog to finish: heading, "Completed", OK button and the banner. */
    private void progressDone(String heading) {
        // okButton is null until the progress dialog is first built, so the wait checks for null
        // before reading its visibility.
        Host.waitFor(() -> swift.okButton != null && swift.okButton.getVisibility() == View.VISIBLE);
        assertTrue(swift.workDialog.isShowing());
        assertEquals(heading, swift.workHeadingView.getText().toString());
        assertEquals("Completed", swift.progressTextView.getText().toString());
        assertSame(swift.progressAdSpace, swift.bannerAd.getParent());
    }

    private String summary() {
        // The header above the grid, in the form "<formatted size> | <count>".
        return ((TextView) swift.findViewById(R.id.desc_top)).getText().toString();
    }

    private TreeSet<String> hidden() {
        // Read from disk and sorted, so the order does not matter; list() gives null for a missing
        // folder, and Arrays.asList then throws.
        return new TreeSet<>(Arrays.asList(new File(swift.settings.hiddenImagesDir).list()));
    }

    private int rows() {
        // Counts every row in the MediaStore's external images table.
        Cursor c = swift.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void idle() {
        // Runs every task on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(List<MediaItem> items) {
        List<String> names = new ArrayList<>();
        // Keeps only the file names, without folders, in the list's order.
        for (MediaItem item : items) names.add(new File(item.path).getName());
        return names;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place by natural order and returns the same list.
        list.sort(null);
        return list;
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        // Walks the tree depth first and adds the view itself and every descendant of the type to
        // out, parents before children.
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, out);
        return out;
    }
}
