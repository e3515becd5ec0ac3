/*
 * Robolectric tests of the media helpers. They check the photo and video models' totals once
 * missing files are dropped, that MediaUtils.uniqueName and hideItem keep every hidden name
 * distinct, and that the image and video loaders close each cursor they open. The hide and cursor
 * tests seed media through Host and read it back through the app's content resolver.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import app.home.listeners.HomePhotosModel;
import app.home.listeners.HomeVideosModel;
import lanroria.nude.clean.Host;
import lanroria.nude.clean.swift.Swift;
import media.MediaStoreProvider;
import model.MediaItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the file actions rest on: the models' totals after removals, and names that never clash. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    /**
     * A gone item points at a file that is never created. Size is set by hand since the real files
     * are empty, and bucket 1 gives every item the album key "1".
     */
    private static MediaItem item(File dir, int id, long size, boolean gone) throws IOException {
        File file = new File(dir, id + ".png");
        if (!gone) file.createNewFile();
        MediaItem item = new MediaItem(file, id, null, file.getPath(), file.getName(), 1, 0);
        item.size = size;
        return item;
    }

    @Test
    public void totalsFollowTheItemsLeftAfterGoneFilesAreDropped() throws IOException {
        File dir = Files.createTempDirectory("m").toFile();
        HomePhotosModel photos = new HomePhotosModel();
        // Items 2 and 3 are missing on disk.
        photos.setItems(new ArrayList<>(Arrays.asList(item(dir, 1, 100, false), item(dir, 2, 200, true),
                item(dir, 3, 400, true))));
        // invalidate drops them from both the shown and the original lists, leaving one item of
        // 100 in every total.
        photos.invalidate();
        assertEquals(1, photos.count);
        assertEquals(100, photos.totalSize, 0);
        assertEquals(100, photos.originalTotalSize, 0);
        assertEquals(1, photos.originalItems.size());

        HomeVideosModel videos = new HomeVideosModel();
        videos.setItems(new ArrayList<>(Arrays.asList(item(dir, 4, 1500, true), item(dir, 5, 2500, false))));
        // Before invalidate, the total still counts the missing file: 1500 + 2500.
        assertEquals(4000, videos.totalSize, 0);
        videos.invalidate();
        assertEquals(1, videos.count);
        assertEquals(2500, videos.totalSize, 0);
        assertEquals(2500, videos.filteredSize, 0);
    }

    @Test
    public void restoredAndHiddenNamesNeverClash() throws Exception {
        // Null and empty names come back unchanged; other names get a numeric prefix and an
        // underscore, different on each call.
        assertNull(MediaUtils.uniqueName(null));
        assertEquals("", MediaUtils.uniqueName(""));
        String first = MediaUtils.uniqueName("a.png"), second = MediaUtils.uniqueName("a.png");
        assertTrue(first, first.matches("\\d+_a\\.png"));
        assertNotEquals(first, second);
        String longName = "x".repeat(60) + "0123456789.png"; // 74 chars: only the last 48 are kept
        // substring(26) is exactly those last 48 characters, since 74 - 26 = 48.
        assertTrue(MediaUtils.uniqueName(longName).endsWith("_" + longName.substring(26)));

        // two albums hold a.png: hiding both keeps both, the second under a time prefix
        File media = Host.media();
        Host.photo(new File(media, "DCIM/Camera"), "a.png", Host.SKIN);
        Host.photo(new File(media, "Pictures/Trips"), "a.png", Host.BLUE);
        File hidden = Files.createTempDirectory("hide_files").toFile();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Every image row is hidden in turn. hideItem returns the hidden item, whose size must
        // equal the original file's length, and the original file must be gone.
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"}, null, null, null);
        while (c.moveToNext()) {
            File file = new File(c.getString(1));
            MediaItem item = new MediaItem(file, c.getLong(0),
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)),
                    file.getPath(), file.getName(), 0, 0);
            assertEquals(file.length(), MediaUtils.hideItem(resolver, item, hidden.getPath()).size);
            assertFalse(file.exists());
        }
        c.close();
        String[] names = hidden.list();
        // Sorting puts the digit-prefixed name before the plain one, so names[0] is the renamed
        // copy and names[1] kept a.png.
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0], names[0].matches("\\d+_a\\.png"));
        assertEquals("a.png", names[1]);
        // Hiding also removes the MediaStore rows.
        assertEquals(0, resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    /** The MediaStore stand-in, keeping each cursor it hands out. */
    public static class KeptCursors extends MediaStoreProvider {
        /**
         * Static, so cursors from every provider instance land in one list; the list outlives each
         * test, hence the clear before use.
         */
        static final List<Cursor> given = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor c = super.query(uri, projection, selection, args, order);
            given.add(c);
            return c;
        }
    }

    @Test
    public void photoAndVideoListsCloseTheirCursors() throws IOException {
        File media = Host.media();
        Host.photo(new File(media, "DCIM"), "a.png", Host.SKIN);
        // Registered under the "media" authority, so MediaStore queries reach KeptCursors.
        Robolectric.setupContentProvider(KeptCursors.class, "media");
        KeptCursors.given.clear();
        assertEquals(1, MediaUtils.loadImages(Robolectric.buildActivity(Swift.class).get(), new TreeSet<>()).size());
        assertEquals(0, MediaUtils.loadVideos(RuntimeEnvironment.getApplication(), new TreeSet<>()).size());
        // Exactly one query each for images and videos, and both cursors closed, even for the
        // empty video result.
        assertEquals(2, KeptCursors.given.size());
        for (Cursor c : KeptCursors.given) assertTrue(c.isClosed());
    }
}
