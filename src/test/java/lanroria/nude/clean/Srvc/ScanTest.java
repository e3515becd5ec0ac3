/*
 * Runs the scan services end to end under Robolectric, on a media folder that phone() fills with
 * four photos and two videos before it starts a new process. Most tests open Swift through
 * MainActivity and switch bottom-nav tabs. Robolectric only records start requests, so runStarted
 * then builds the service the app asked for, and waitDone polls until it calls stopSelf, cutting
 * short the photo scanner's sleeps. holdWorkers replaces the shared ExecutorHolder instance with
 * one whose executor only queues the Runnables it is handed, so tests can run them one at a time
 * in a chosen order. tearDown clears that static after every test. Results are read from
 * ImageDatabase, from Swift's list models and from the notifications.
 */
package lanroria.nude.clean.Srvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;


import app.media.ImageDatabase;
import executor.ExecutorHolder;
import lanroria.nude.clean.Host;
import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.MainActivity;
import lanroria.nude.clean.Screen.SettingsActivity;
import lanroria.nude.clean.swift.Swift;
import image.classifier.FloatImageClassifier;
import model.MediaItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** The scan jobs, from the NSFW tabs through the scanners to the lists, on 2 skin-toned and 2 blue photos and videos. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * This list is kept in sorted order because names() sorts before it is compared.
     */
    static final List<String> SKIN_PHOTOS = List.of("skin1.png", "skin2.png");
    /**
     * Set by phone(); tests add files to this folder after setup.
     */
    public static File media;

    /** A fresh process (no singleton left from the last test's app) on a phone holding a folder of media. */
    public static Application phone() throws Exception {
        media = Host.media();
        // Each name gets the colour its prefix says, giving two SKIN and two BLUE photos in DCIM.
        for (String name : new String[]{"skin1", "blue1", "skin2", "blue2"})
            Host.photo(new File(media, "DCIM"), name + ".png", name.startsWith("skin") ? Host.SKIN : Host.BLUE);
        Host.video(new File(media, "Movies"), "skin.mp4", Host.SKIN);
        Host.video(new File(media, "Movies"), "blue.mp4", Host.BLUE);
        Host.grantStorage();
        Host.startProcess();
        return RuntimeEnvironment.getApplication();
    }

    public static Swift openSwift() {
        // MainActivity starts Swift on its own here, and Swift is built from that recorded intent;
        // returning only once the loading dialog has closed means callers never act while it is
        // still loading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Swift swift = Robolectric.buildActivity(Swift.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> !swift.loadingDialog.isShowing());
        return swift;
    }

    /** Android runs the service the app started; Robolectric leaves that to the host. */
    public static <T extends Service> T runStarted(Class<T> type) {
        // Popping the recorded start and checking its class fails the test if a different service
        // was started first.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), start.getComponent().getClassName());
        // startId 1 is the id that the one-argument waitDone expects back from stopSelf.
        return Robolectric.buildService(type, start).create().startCommand(0, 1).get();
    }

    /** A scanner started as the app starts it. */
    static <T extends Service> ServiceController<T> start(Class<T> type) {
        // This needs no start request from the app, so scanners can run with no screen open;
        // startId 1 again matches waitDone.
        return Robolectric.buildService(type, new Intent().putExtra("times", 6)).create().startCommand(0, 1);
    }

    /** Keeps the workers the scanners hand to the shared pool, for the test to run them one at a time. */
    static List<Runnable> holdWorkers() {
        // The list is synchronized because scanner threads add to it while the test thread polls
        // its size.
        List<Runnable> held = Collections.synchronizedList(new ArrayList<>());
        ExecutorHolder holder = new ExecutorHolder();
        // Every call on the proxy, whatever the method, records its first argument as a Runnable
        // and never runs it; the private executor field is set by reflection.
        ReflectionHelpers.setField(holder, "executor", Proxy.newProxyInstance(ScanTest.class.getClassLoader(),
                new Class<?>[]{ExecutorService.class}, (proxy, method, args) -> held.add((Runnable) args[0])));
        // Installing this holder as the static instance routes scanner work to the queue until
        // tearDown clears it.
        ReflectionHelpers.setStaticField(ExecutorHolder.class, "instance", holder);
        return held;
    }

    /** Waits until the scanner has handled its start (stopSelf(startId)); the photo scanner's 15 s polls pass at once. */
    public static void waitDone(Service scanner) {
        // Id 1 is the startId that runStarted and start both use.
        waitDone(scanner, () -> shadowOf(scanner).getStopSelfId() == 1);
    }

    /** Lets the scanner work until the condition holds, cutting short its 15 s pauses between checks. */
    static void waitDone(Service scanner, BooleanSupplier done) {
        Host.waitFor(() -> {
            // Only the photo scanner is checked; if its looper thread's top frame is a Thread
            // sleep method, it is interrupted on this poll so the pause ends at once, and
            // startsWith matches any sleep variant.
            if (scanner instanceof SwiftPhotoScanner) {
                Thread thread = ((SwiftPhotoScanner) scanner).looper.getThread();
                StackTraceElement[] stack = thread.getStackTrace();
                if (stack.length > 0 && stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep"))
                    thread.interrupt();
            }
            return done.getAsBoolean();
        });
        // Idling after the scan runs the main-thread callbacks the scanner posted, such as list
        // updates, before the test asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull-to-refresh gesture: a finger drags down the swipe layout. */
    static void pull(View swipe) throws Exception {
        // The swipe layout's first child is taken to be the refresh spinner.
        View spinner = ((ViewGroup) swipe).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // All events share time t; the finger goes down at y 5, moves in 20 px steps from 25 to
        // 1485 (74 moves) and lifts at 1500.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y < 1500; y += 20)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1500, 0));
        // Advancing the clock one second lets the posted animation steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric steps the spinner's animation but never tells the view it ended, as a drawn frame does
        Method ended = View.class.getDeclaredMethod("onAnimationEnd");
        ended.setAccessible(true);
        ended.invoke(spinner);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text in the newest showing dialog that has it (a one-time tip may show over it). */
    public static void tap(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        boolean tapped = false;
        // Dialogs are searched newest first, and the search stops at the first one still showing
        // that holds a view with the text.
        for (int i = shown.size() - 1; i >= 0 && !tapped; i--)
            tapped = shown.get(i).isShowing() && tap(shown.get(i).getWindow().getDecorView(), text);
        assertTrue(text + " not shown", tapped);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean tap(View view, String text) {
        // A match needs the whole text to be equal, and the result is performClick's, so a
        // matching view with no click listener does not count and the depth-first search goes on.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    public static List<String> names(List<MediaItem> items) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : items) names.add(item.name);
        // Sorting makes the comparison ignore list order while keeping duplicates, so an item
        // listed twice fails the equality checks.
        Collections.sort(names);
        return names;
    }

    /** What the classifier with the model given scores as explicit (nude, pussy, penis, sex) for a skin-toned picture. */
    static float explicit(int model) throws Exception {
        // A 224 by 224 bitmap filled with SKIN; if any of the four labels is missing from the
        // scores, unboxing it throws.
        Bitmap skin = Bitmap.createBitmap(224, 224, Bitmap.Config.ARGB_8888);
        skin.eraseColor(Host.SKIN);
        HashMap<String, Float> scores = new FloatImageClassifier(RuntimeEnvironment.getApplication(), model).recognizeImage(skin);
        return scores.get("nude") + scores.get("pussy") + scores.get("penis") + scores.get("sex");
    }

    Application app;

    @Before
    public void setUp() throws Exception {
        app = phone();
    }

    @Test
    public void nsfwPhotosTabScansOnFirstOpenAndOnPullAndListsTheSkinTonedPhotosOnce() throws Exception {
        Swift swift = openSwift();
        swift.bottomNav.findViewById(R.id.navigation_nsfwphoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwiftPhotoScanner scanner = runStarted(SwiftPhotoScanner.class);
        // The first tab open alone starts the scanner, and its foreground notification carries
        // Stop as its first action.
        waitDone(scanner);
        Notification progress = shadowOf(scanner).getLastForegroundNotification();
        assertEquals("Stop", progress.actions[0].title.toString());
        // The query with these arguments returns all four photos, while the list holds only the
        // two skin-toned ones.
        assertEquals(4, ImageDatabase.getInstance(app).queryImages(1, 0, -1, 0).size());
        assertEquals(SKIN_PHOTOS, names(swift.nsfwPhotosModel.items));

        // Pulling starts a second scan, and the list still holds two names, so rescanning adds no
        // duplicates.
        pull(swift.findViewById(R.id.swift_photo_swipe));
        waitDone(runStarted(SwiftPhotoScanner.class));
        assertEquals(SKIN_PHOTOS, names(swift.nsfwPhotosModel.items));
    }

    @Test
    public void nsfwVideosRunNowAndPullScanAndListTheSkinTonedVideoOnce() throws Exception {
        Swift swift = openSwift();
        swift.bottomNav.findViewById(R.id.navigation_nsfw_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the videos tab the scan starts only after Run now is tapped in the dialog.
        tap(swift.getString(R.string.title_usr_action_run_now));
        waitDone(runStarted(SwiftVideoScanner.class));
        assertEquals(List.of("skin.mp4"), names(swift.nsfwVideosModel.items));

        // The videos tab is refreshed through the same swipe view id as the photos tab.
        pull(swift.findViewById(R.id.swift_photo_swipe));
        waitDone(runStarted(SwiftVideoScanner.class));
        assertEquals(List.of("skin.mp4"), names(swift.nsfwVideosModel.items));
        // Only the video scanner ran, so the photo list stays empty.
        assertEquals(0, swift.nsfwPhotosModel.items.size());
    }

    @Test
    public void stopEndsTheRunningScanAndARunningScanIsNotStartedTwice() throws Exception {
        Swift swift = openSwift();
        swift.bottomNav.findViewById(R.id.navigation_nsfwphoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageDatabase database = ImageDatabase.getInstance(app);
        SwiftPhotoScanner scanner;
        // holding the database keeps the scan in its MediaStore import while the user acts
        synchronized (database) {
            scanner = runStarted(SwiftPhotoScanner.class);
            // The foreground notification is where the Stop action comes from, so the test waits
            // for it first.
            Host.waitFor(() -> shadowOf(scanner).getLastForegroundNotification() != null);
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(app, SwiftPhotoScanner.class);
            // The ActivityManager now reports the photo scanner as running, so the pull must start
            // nothing, as the null check below shows.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
            pull(swift.findViewById(R.id.swift_photo_swipe));
            assertNull(shadowOf(app).getNextStartedService());

            // Sending the Stop action's PendingIntent and idling delivers it, and the scanner
            // stops itself while still held at the database.
            shadowOf(scanner).getLastForegroundNotification().actions[0].actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(scanner).isStoppedBySelf());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String completed = app.getString(R.string.usr_msg_grouping_completed);
        // Once the database lock is released, the test waits until notification 3 shows the
        // completed text.
        waitDone(scanner, () -> completed.equals(shadowOf(notifications).getNotification(3).extras.getString(Notification.EXTRA_TEXT)));
        assertEquals(4, database.queryImages(0, 0, -1, 0).size());
        assertEquals(0, swift.nsfwPhotosModel.items.size());
    }

    @After
    public void tearDown() {
        // Clearing the static set by holdWorkers means no later test inherits the held queue.
        ReflectionHelpers.setStaticField(ExecutorHolder.class, "instance", null);
    }

    /** 100 photos go to 8 workers and 25 videos to 4; the first done before the next starts does not end the scan. */
    @Test
    public void aScanIsDoneOnlyOnceEachOfItsWorkersHasRun() throws Exception {
        // 3 to 98 is 96 photos, which with phone's four makes 100; 1 to 23 plus the two videos
        // makes 25.
        for (int i = 3; i <= 98; i++) Host.photo(new File(media, "DCIM"), "blue" + i + ".png", Host.BLUE);
        for (int i = 1; i <= 23; i++) Host.video(new File(media, "Movies"), "blue" + i + ".mp4", Host.BLUE);
        List<Runnable> workers = holdWorkers();
        SwiftPhotoScanner photos = start(SwiftPhotoScanner.class).get();
        Host.waitFor(() -> workers.size() == 8);
        // After one of the eight workers has run, the photo scan is still not finished.
        workers.get(0).run();
        assertFalse(photos.finished.get());
        for (Runnable worker : workers.subList(1, 8)) worker.run();
        waitDone(photos);
        SwiftVideoScanner videos = start(SwiftVideoScanner.class).get();
        // 12 queued in total means the video scan added four, at indices 8 to 11.
        Host.waitFor(() -> workers.size() == 12);
        workers.get(8).run();
        assertFalse(videos.scanDone.get());
        for (Runnable worker : workers.subList(9, 12)) worker.run();
        waitDone(videos);
        ImageDatabase database = ImageDatabase.getInstance(app);
        // After both scans, these two queries together return no rows.
        assertEquals(0, database.queryImages(0, 0, -1, 0).size() + database.queryImages(0, 0, -1, 1).size());
    }

    /** A second start command to the scanner still alive from its first scan scans anew, from no progress. */
    @Test
    public void aSecondStartOfALiveScannerScansAnew() throws Exception {
        List<Runnable> workers = holdWorkers();
        // Before its single worker runs, a fresh scan must show neither done nor any processed
        // item.
        scanTwice(SwiftPhotoScanner.class, workers, s -> s.finished.get() || s.processedCount.get() > 0);
        scanTwice(SwiftVideoScanner.class, workers, s -> s.scanDone.get() || s.processedCount.get() > 0);
    }

    static <T extends Service> void scanTwice(Class<T> type, List<Runnable> workers, Predicate<T> doneOrCounted) {
        ServiceController<T> scanner = start(type);
        for (int startId = 1; startId <= 2; startId++) {
            // The second pass sends a new start with startId 2 to the same live service instance.
            if (startId == 2) scanner.startCommand(0, 2);
            // With phone's media each scan hands out exactly one worker, and removing it after it
            // runs empties the list for the next pass.
            Host.waitFor(() -> workers.size() == 1);
            assertFalse(type.getSimpleName() + " scan " + startId, doneOrCounted.test(scanner.get()));
            workers.remove(0).run();
            // The loop counter is copied because the lambda below needs an effectively final
            // value.
            int id = startId;
            waitDone(scanner.get(), () -> shadowOf(scanner.get()).getStopSelfId() == id);
        }
    }

    @Test
    public void stopWhileVideosAreIndexedReleasesTheWakeLock() throws Exception {
        ImageDatabase database = ImageDatabase.getInstance(app);
        SwiftVideoScanner scanner;
        // holding the database keeps the scan in its MediaStore import while the user stops it
        synchronized (database) {
            scanner = start(SwiftVideoScanner.class).get();
            Host.waitFor(() -> shadowOf(scanner).getLastForegroundNotification() != null);
            shadowOf(scanner).getLastForegroundNotification().actions[0].actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The scanner still ends its start with stopSelf after Stop, and the newest wake lock is
        // then no longer held.
        waitDone(scanner);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void settingsModelChoicePicksTheModelTheScanClassifiesWith() throws Exception {
        Swift swift = openSwift();
        // The settings screen and Swift are both open, so a model change made here reaches the
        // scans Swift starts next.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(swift, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.high).performClick();
        swift.bottomNav.findViewById(R.id.navigation_nsfwphoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitDone(runStarted(SwiftPhotoScanner.class));

        // The model is switched to Low only after the first scan has finished, and skin3 is added
        // so the second scan has a new photo.
        settings.findViewById(R.id.low).performClick();
        Host.photo(new File(media, "DCIM"), "skin3.png", Host.SKIN);
        pull(swift.findViewById(R.id.swift_photo_swipe));
        waitDone(runStarted(SwiftPhotoScanner.class));
        for (MediaItem item : swift.nsfwPhotosModel.items)
            assertEquals(item.name, explicit(item.name.equals("skin3.png") ? 2 : 0), item.imageLevel, 1e-6);
        assertEquals(3, swift.nsfwPhotosModel.items.size());
        // The two models must differ by more than 0.01, or the check above could not tell which
        // one was used.
        assertNotEquals(explicit(0), explicit(2), 0.01);
    }
}
