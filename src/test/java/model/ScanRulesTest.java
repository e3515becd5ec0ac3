/*
 * Checks the rules the photo and video scans rest on. These are how MediaItem.applyScores turns
 * class scores into a status and level, how many sampled frames flag a video, which rows
 * ImageDatabase.queryImages returns and in what order, and what sample size photos are decoded at.
 * ScanTest.phone supplies the Application and its media folder, and scan starts a scanner service
 * and waits until it has handled that start.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.media.ImageDatabase;
import lanroria.nude.clean.Host;
import lanroria.nude.clean.Srvc.ScanTest;
import lanroria.nude.clean.Srvc.SwiftPhotoScanner;
import lanroria.nude.clean.Srvc.SwiftVideoScanner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The rules the scans rest on: scores to a verdict, frames to a video verdict, the scan table's queries, decoding. */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {
    Application app;
    ImageDatabase database;

    @Before
    public void setUp() throws Exception {
        app = ScanTest.phone();
        database = ImageDatabase.getInstance(app);
    }

    /** Runs a scan as the app starts one (its extras present) until it has handled the start. */
    void scan(Class<? extends android.app.Service> scanner) {
        Intent start = new Intent(app, scanner).putExtra("times", 6).putExtra("typeofscan", 1002);
        // startCommand(0, 1) passes flags 0 and start id 1; ScanTest.waitDone returns only once
        // the service has dealt with it.
        ScanTest.waitDone(Robolectric.buildService(scanner, start).create().startCommand(0, 1).get());
    }

    @Test
    public void applyScoresFlagsFromTheThresholdUpOnTheExplicitClassesOnly() {
        MediaItem item = new MediaItem();
        // nude + pussy + penis + sex + hentai = 0.75 exactly; non nude, bikini and drawing do not count
        assertTrue(item.applyScores(0.75f, 0.5f, 1f, 1f, 0.125f, 0.0625f, 0.03125f, 0.03125f, 1f));
        // A flagged item gets status 1005 and its sum as imageLevel.
        assertEquals(1005, item.status);
        assertEquals(0.75f, item.imageLevel, 0f);
        // With the eighth score at 0 the sum is 0.5 + 0.125 + 0.0625 + 0.03125 = 0.71875, just
        // under 0.75, so the item is not flagged and gets 1006; imageLevel holds the sum either
        // way.
        assertFalse(item.applyScores(0.75f, 0.5f, 1f, 1f, 0.125f, 0.0625f, 0.03125f, 0f, 1f));
        assertEquals(1006, item.status);
        assertEquals(0.71875f, item.imageLevel, 0f);
    }

    @Test
    public void aVideoIsFlaggedOnceFortyPercentOfItsThirtySampledFramesAreNude() throws Exception {
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        skin.eraseColor(Host.SKIN);
        // frames are sampled at 1..30 s; the nude ones come last, so the early give-up is reached too
        for (int nude : new int[]{12, 11}) {
            File video = Host.video(new File(ScanTest.media, "Clips"), nude + ".mp4", Host.BLUE);
            // 12 frames at 19 to 30 s make 12/30 = 40% and flag 12.mp4; 11 frames at 20 to 30 s
            // make about 37% and leave 11.mp4 unflagged.
            for (int s = 31 - nude; s <= 30; s++) ShadowMediaMetadataRetriever.addFrame(video.getPath(), s * 1_000_000L, skin);
        }
        scan(SwiftVideoScanner.class);
        // skin.mp4 comes with the phone set up by ScanTest and is flagged with 12.mp4.
        assertEquals(List.of("12.mp4", "skin.mp4"), ScanTest.names(database.queryImages(1, 1, -1, 1)));
        // A second argument of 0 counts every processed video, flagged or not, which here makes
        // four.
        assertEquals(4, database.queryImages(1, 0, -1, 1).size());
    }

    MediaItem row(String name, int type) throws Exception {
        File file = new File(ScanTest.media, name);
        file.createNewFile();
        // The fifth argument is name.hashCode(), so both low.png rows share that value.
        MediaItem item = new MediaItem(7, 0, 0, Uri.fromFile(file), name.hashCode(), file.getPath());
        item.name = name;
        item.type = type;
        return item;
    }

    void store(String name, int status, float level) {
        // Searches only the unprocessed rows of the file's type, where .mp4 means video, so it
        // must run before that row is processed. It writes the status, level and processed flag
        // back with updateImage.
        for (MediaItem item : database.queryImages(0, 0, -1, name.endsWith(".mp4") ? 1 : 0))
            if (item.name.equals(name)) {
                item.status = status;
                item.imageLevel = level;
                item.processed = 1;
                database.updateImage(item);
            }
    }

    @Test
    public void scanTableQueriesFilterByProcessedTypeNudeAndTimeAndListTheHighestLevelFirst() throws Exception {
        ArrayList<MediaItem> rows = new ArrayList<>(List.of(row("low.png", 0), row("high.png", 0), row("plain.png", 0),
                row("gone.png", 0), row("clip.mp4", 1), row("low.png", 0)));
        database.insertImages(rows);
        // The duplicate low.png is listed once, and the deleted gone.png is still listed, so this
        // query goes by the table, not the disk; clip.mp4 is left out by type.
        new File(ScanTest.media, "gone.png").delete();
        assertEquals(List.of("gone.png", "high.png", "low.png", "plain.png"), ScanTest.names(database.queryImages(0, 0, -1, 0)));
        store("low.png", 1005, 0.7f);
        store("high.png", 1005, 0.9f);
        store("plain.png", 1006, 0.95f);
        store("gone.png", 1005, 0.99f);
        store("clip.mp4", 1005, 1f);
        // Only status 1005 photos count, listed by level: 0.9 before 0.7. plain.png is excluded by
        // its status. gone.png is left out despite 1005 and the top level, yet the processed query
        // below still lists it.
        List<MediaItem> nude = database.queryImages(1, 1, -1, 0);
        assertEquals("high.png", nude.get(0).name);
        assertEquals("low.png", nude.get(1).name);
        assertEquals(2, nude.size());
        assertEquals(List.of("clip.mp4"), ScanTest.names(database.queryImages(1, 1, -1, 1)));
        assertEquals(List.of("gone.png", "high.png", "low.png", "plain.png"), ScanTest.names(database.queryImages(1, 0, -1, 0)));
        assertTrue(database.queryImages(0, 0, -1, 0).isEmpty());

        // seen is the newer of the two timestamps, so no flagged photo is newer than it.
        long seen = Math.max(nude.get(0).timestamp, nude.get(1).timestamp);
        assertTrue(database.queryImages(1, 1, seen, 0).isEmpty());
        MediaItem again = nude.get(1);
        again.status = 1005;
        database.updateImage(again);
        // low.png shows up again after seen, so updateImage moves its timestamp forward.
        assertEquals(List.of("low.png"), ScanTest.names(database.queryImages(1, 1, seen, 0)));
    }

    @Test
    public void photosAreDecodedAtTheLargestPowerOfTwoThatKeepsBothHalvedSidesAt224() throws Exception {
        // The sample doubles while both halved sides divided by it stay at least 224. For 224x224
        // and 300x1000 a half side is already under 224, which gives 1. For 500x500, 250 passes
        // and 125 fails, which gives 2. For 1000x900, 250 and 225 pass and 125 fails, which gives
        // 4. For 1800x1800, 450 and 225 pass and 112 fails, which gives 8.
        int[][] sizes = {{224, 224}, {300, 1000}, {500, 500}, {1000, 900}, {1800, 1800}};
        for (int[] size : sizes)
            ImageIO.write(new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB), "png",
                    new File(ScanTest.media, "DCIM/" + size[0] + "x" + size[1] + ".png"));
        scan(SwiftPhotoScanner.class);
        List<String> samples = new ArrayList<>();
        // Each decode logs "sample : n" under this tag; sorting removes the scan order, and with
        // single digits string order equals numeric order.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("LIKHIL")) samples.add(log.msg);
        samples.sort(null);
        // the four 64 x 64 photos of the phone, then the sizes above
        assertEquals(List.of("sample : 1", "sample : 1", "sample : 1", "sample : 1", "sample : 1", "sample : 1",
                "sample : 2", "sample : 4", "sample : 8"), samples);
    }
}
