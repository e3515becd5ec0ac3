/*
 * Sets up, for the app under Robolectric, what a device would provide: a temporary media folder
 * served through MediaStoreProvider, flat-colour photos and videos, storage permissions, database
 * rows as a scan leaves them, and a process start with singletons cleared. Tests call startProcess
 * in @Before, then media, photo or video before building activities. They then call waitFor to let
 * background work finish while the main looper runs. screen flattens the visible text of an
 * activity into one string that tests search for expected labels. The static initializer runs
 * once, when the class loads, before any of this.
 */
package lanroria.nude.clean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import androidx.lifecycle.ProcessLifecycleOwner;
import com.bumptech.glide.Glide;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import app.media.AppSettings;
import app.media.ImageDatabase;
import model.MediaItem;

import media.MediaStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a phone gives the app, for the start command and the tests under Robolectric: a folder of media served by
 * the MediaStore stand-in, the storage permissions the user grants, the manifest's start-up providers (a device
 * creates them with the process; Robolectric only on first use), video frames, and waiting for background work.
 */
public final class Host {
    /**
     * Opaque ARGB fill colours for photo, video and the classifier tests, which expect SKIN to
     * score top as "nude" and BLUE as "non nude".
     */
    public static final int SKIN = 0xFFE0AC90, BLUE = 0xFF2040E0;

    // The runtime's JNI class references are set before any app thread runs, as the zygote does: under Robolectric's
    // native runtime a Glide thread that is first to need them (decoding from a descriptor) can abort the JVM with
    // "Class not found: java/nio/...".
    static {
        // A throwaway BLUE photo in a temporary folder is decoded once through its descriptor on
        // the class-loading thread, which is the step that sets the references.
        try (FileInputStream in = new FileInputStream(photo(Files.createTempDirectory("zygote").toFile(), "p.png", BLUE))) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        } catch (IOException e) {
            // Any I/O failure becomes a class initialization failure, so no test that uses Host
            // runs without this step.
            throw new AssertionError(e);
        }
    }

    private Host() {
    }

    /** A new folder standing for the phone's storage, served by the MediaStore stand-in. */
    public static File media() throws IOException {
        return media(Files.createTempDirectory("media").toFile());
    }

    public static File media(File folder) {
        // The root is set first, so the provider registered next under the "media" authority
        // already has its folder.
        MediaStoreProvider.setRoot(folder);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return folder;
    }

    /** A solid-coloured PNG photo in the album (folder) given. */
    public static File photo(File album, String name, int argb) throws IOException {
        album.mkdirs();
        // The image is 64 by 64 in TYPE_INT_RGB, so the alpha byte of argb is dropped when writing
        // pixels.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, argb);
        File file = new File(album, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A 31 s video whose frames, as the retriever returns them at each whole second or as its pick, have the colour given. */
    public static File video(File album, String name, int argb) throws IOException {
        album.mkdirs();
        File file = new File(album, name);
        // 4096 zero bytes give the file a real size; its duration and frames come from the
        // registered metadata, not from its content.
        Files.write(file.toPath(), new byte[4096]);
        // 31000 ms is the 31 s of the method's comment.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "31000");
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(argb);
        // Frames are keyed in microseconds: s from 0 to 31 gives 32 frames at 0, 1,000,000 up to
        // 31,000,000, covering the end of the 31 s as well.
        for (long s = 0; s <= 31; s++) ShadowMediaMetadataRetriever.addFrame(file.getPath(), s * 1_000_000L, frame);
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), -1, frame); // time -1: the frame the retriever picks
        // a retriever given an open descriptor (as Glide's video decoder does) reads the file it is open on
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"))).toString();
            } catch (IOException e) {
                return fd.toString();
            }
        });
        return file;
    }

    /** What a scan leaves for each of these files: its MediaStore row's id, URI, name and size, marked explicit. */
    public static void explicit(File... files) {
        Application app = RuntimeEnvironment.getApplication();
        ImageDatabase db = ImageDatabase.getInstance(app);
        for (File f : files) {
            // Names ending in .mp4 use the video collection and type 1; every other file is
            // treated as an image with type 0.
            Uri collection = f.getName().endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor c = app.getContentResolver()
                    .query(collection, new String[]{"_id"}, "_data=?", new String[]{f.getPath()}, null);
            c.moveToFirst();
            long id = c.getLong(0);
            c.close();
            MediaItem row = new MediaItem(0, 0, 0, ContentUris.withAppendedId(collection, id), id, f.getPath());
            row.name = f.getName();
            row.size = f.length();
            row.type = f.getName().endsWith(".mp4") ? 1 : 0;
            db.insertImages(new ArrayList<>(List.of(row)));
            // The row is read back before updating, so the update applies to a row as the database
            // stored it.
            row = db.queryImages(0, 0, -1, row.type).get(0);
            row.processed = 1;
            row.status = 1005;
            db.updateImage(row);
        }
    }

    public static void grantStorage() {
        // Grants read and write storage together, so the app's later permission checks succeed.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * What a device does when the app's process starts: the singletons (Glide's with its memory cache), which outlive
     * each test's application under Robolectric, start empty, and the providers the manifest declares for start-up
     * (WorkManager, the process lifecycle) are created.
     */
    public static void startProcess() {
        // Cleared so the next getInstance builds each singleton for this test's application
        // instead of returning the previous one.
        AppSettings.instance = null;
        ImageDatabase.instance = null;
        // Drops Glide's instance and its memory cache, so no bitmap from an earlier test is
        // served.
        Glide.tearDown();
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // WorkManager's and androidx.startup's static instances are cleared, so their providers
        // initialise again below.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // The process lifecycle owner survived the last test. Zero counters, with pause and stop
        // marked as sent, put it in the stopped state, so the next activity start counts as the
        // process coming to the foreground.
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter"}) ReflectionHelpers.setField(process, counter, 0);
        for (String sent : new String[]{"mPauseSent", "mStopSent"}) ReflectionHelpers.setField(process, sent, true);
        // Acquiring a client for each start-up authority makes Robolectric create that provider
        // now, as a device does at process start; the client is closed at once.
        for (String authority : new String[]{"lanroria.nude.clean.androidx-startup", "lanroria.nude.clean.lifecycle-process"}) {
            ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                    .acquireContentProviderClient(authority);
            if (client != null) client.close();
        }
    }

    /** Runs the main looper and lets background threads work until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock because background threads run in real time, while the
        // main looper only advances when idled here.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails the test once 10 s pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads time before the looper is idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts on screen in the activity's window, buttons in brackets, in layout order. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Skips hidden views and views with no on-screen area, together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // Button is a TextView subclass, so buttons are caught here and set apart with
            // brackets.
            out.append(view instanceof Button ? "[" + text + "]" : text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
