/*
 * Robolectric tests that pin down gallery behaviour: album chip order from the photo and video
 * models, the date and size sort orders, which insertions the hidden grid announces, per-cell grid
 * spacing, and size formatting. Each test builds its inputs in memory. Helpers make named items,
 * so an order can be checked as a string of names.
 */
package app.gallery;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.home.listeners.DateDescSorter;
import app.home.listeners.HomePhotosModel;
import app.home.listeners.HiddenMediaSortMenuListener;
import app.home.listeners.NewestFirstSorter;
import app.home.listeners.HomeVideosModel;
import app.media.AppSettings;
import app.media.GridSpacingItemDecoration;
import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.HiddenMedia;
import model.CategoryItem;
import model.MediaItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Rules the gallery's browsing rests on: album order, sort orders, grid spacing, size text. */
@RunWith(RobolectricTestRunner.class)
public class GalleryRulesTest {

    /**
     * Album names in list order, for a readable comparison.
     */
    static List<String> names(List<CategoryItem> albums) {
        List<String> names = new ArrayList<>();
        for (CategoryItem album : albums) names.add(album.name);
        return names;
    }

    @Test
    public void albumsAreAllThenKnownFoldersThenTheRestByName() {
        TreeSet<CategoryItem> found = new TreeSet<>();
        // The second "Zoo" has the same key as the first, so the TreeSet keeps seven albums. "All"
        // is not among them, so the models must add it.
        for (String name : new String[]{"Zoo", "WhatsApp Images", "Beach", "Camera", "DCIM", "Telegram Camera", "Download", "Zoo"})
            found.add(new CategoryItem(name, "/sdcard/" + name));
        // Camera, DCIM, Telegram Camera and WhatsApp Images come right after "All", ahead of
        // Beach, although the TreeSet's key order would put Beach first.
        List<String> expected = List.of("All", "Camera", "DCIM", "Telegram Camera", "WhatsApp Images", "Beach", "Download", "Zoo");

        HomePhotosModel photos = new HomePhotosModel();
        photos.setAlbums(found);
        assertEquals(expected, names(photos.categories));
        HomeVideosModel videos = new HomeVideosModel();
        videos.setAlbums(found);
        assertEquals(expected, names(videos.tags));
    }

    /**
     * Items default to type 1, a video; only name, date and size matter to the sorts.
     */
    static MediaItem item(String name, long date, long size) {
        MediaItem item = new MediaItem();
        item.name = name;
        item.date = date;
        item.size = size;
        item.type = 1;
        return item;
    }

    static String order(List<MediaItem> items) {
        StringBuilder s = new StringBuilder();
        for (MediaItem item : items) s.append(item.name);
        return s.toString();
    }

    @Test
    public void sortOrders() {
        // album changes sort newest first (dates are seconds)
        ArrayList<MediaItem> items = new ArrayList<>(List.of(item("a", 1_600_000_000L, 0), item("b", 1_700_000_000L, 0), item("c", 1_650_000_000L, 0)));
        items.sort(new NewestFirstSorter(null));
        assertEquals("bca", order(items));
        items.sort(new DateDescSorter(null));
        assertEquals("bca", order(items));

        // the hidden tab's size sort, with videos over 2 GiB apart
        Swift swift = Robolectric.buildActivity(Swift.class).get();
        HiddenMedia hidden = new HiddenMedia();
        hidden.viewModel = new app.home.listeners.HiddenMediaModel();
        hidden.adapter = new HiddenPhotoAdapter(swift, swift, null);
        // Sizes are 100 MiB, 3 GiB and 1 GiB. 3 GiB minus 100 MiB is 3,116,367,872, above the int
        // maximum of 2,147,483,647, so the expected order holds only if sizes are compared without
        // int overflow.
        hidden.viewModel.items = new ArrayList<>(List.of(item("s", 0, 100L << 20), item("l", 0, 3L << 30), item("m", 0, 1L << 30)));
        new HiddenMediaSortMenuListener(hidden).onMenuItemClick(new RoboMenuItem(R.id.sort_size_down));
        assertEquals("lms", order(hidden.viewModel.items));
        new HiddenMediaSortMenuListener(hidden).onMenuItemClick(new RoboMenuItem(R.id.sort_size_up));
        assertEquals("sml", order(hidden.viewModel.items));
    }

    @Test
    public void hiddenGridHearsOnlyOfItemsJoiningTheListItShows() {
        Swift swift = Robolectric.buildActivity(Swift.class).get();
        HiddenPhotoAdapter grid = new HiddenPhotoAdapter(swift, swift, null);
        // Links the model back to the adapter, so model changes notify this grid and reach the
        // observer below.
        grid.viewModel.recyclerAdapter = grid;
        List<Integer> inserted = new ArrayList<>();
        grid.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { inserted.add(start); }
        });
        MediaItem photo = item("p", 0, 0);
        photo.type = 0;
        grid.viewModel.addItem(item("v", 0, 0)); // a video hidden while the photos are shown
        grid.viewModel.addItems(new ArrayList<>(List.of(item("w", 0, 0), photo)));
        // Only one insertion, at 0, is announced while photos are shown: the videos v and w go in
        // silently, and only the photo's arrival counts.
        assertEquals(List.of(0), inserted);
        grid.viewModel.mode = 1;
        grid.viewModel.addItem(photo);
        grid.viewModel.addItems(new ArrayList<>(List.of(item("x", 0, 0))));
        // After switching to mode 1, the photo is silent and x is announced at 2, after v and w
        // already in the video list.
        assertEquals(List.of(0, 2), inserted);
    }

    @Test
    public void gridSpacingSharesEachGapEvenly() {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        grid.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3));
        // Three columns with 12 px spacing, outer edges included.
        GridSpacingItemDecoration spacing = new GridSpacingItemDecoration(3, 12, true);
        grid.addItemDecoration(spacing);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(30, 30));
                return new RecyclerView.ViewHolder(cell) {};
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
            public int getItemCount() { return 5; }
        });
        // An exact 300 by 300 measure and layout, so all five 30 px cells are laid out as
        // children.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        // Each entry is left, top, right, bottom. The sides are 12/4, 8/8 and 4/12 per column, so
        // each inner gap is 4 + 8 = 12 and both outer edges are 12. Only the first row gets a top
        // of 12; every cell gets a bottom of 12.
        int[][] expected = {{12, 12, 4, 12}, {8, 12, 8, 12}, {4, 12, 12, 12}, {12, 0, 4, 12}, {8, 0, 8, 12}};
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < 5; i++) {
            Rect out = new Rect();
            spacing.getItemOffsets(out, grid.getChildAt(i), grid, new RecyclerView.State());
            assertArrayEquals("cell " + i, expected[i], new int[]{out.left, out.top, out.right, out.bottom});
        }
    }

    @Test
    public void sizesAreShownInTheLargestWholeUnit() {
        // Sizes use base-1024 units with at most two decimals and no trailing zeros: 1536 is 1.5
        // Kb, 2.456 MiB rounds to 2.46 Mb, and anything under 1024 stays in bytes.
        assertEquals("0 byte", AppSettings.formatSize(0));
        assertEquals("1023 byte", AppSettings.formatSize(1023));
        assertEquals("1 Kb", AppSettings.formatSize(1024));
        assertEquals("1.5 Kb", AppSettings.formatSize(1536));
        assertEquals("2.46 Mb", AppSettings.formatSize((long) (2.456 * 1024 * 1024)));
        assertEquals("3 Gb", AppSettings.formatSize(3L << 30));
        assertEquals("1 Tb", AppSettings.formatSize(1L << 40));
    }
}
