/*
 * Exercises the app's ad code under Robolectric with ad requests that never fill. That code covers
 * the Swift activity's banners and interstitials and the app-open manager that the application
 * registers for activity lifecycle callbacks. Where an ad has to appear, the tests put subclasses
 * of InterstitialAd and AppOpenAd into the fields the app reads and count the calls to show. Every
 * test begins with Host.startProcess and a cleared log, because singletons and the process
 * lifecycle otherwise carry state over from the last test. Time rules are checked by advancing the
 * main looper or by rewriting the stored timestamps.
 */
package lanroria.nude.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.media.AppSettings;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import lanroria.nude.clean.Screen.IntroActivity;
import lanroria.nude.clean.Srvc.ScanTest;
import lanroria.nude.clean.swift.Swift;
import m5.ll;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/** The app's own code around the ads service, whose stand-in never fills. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * This toast announces an interstitial, which follows after three seconds of looper time, so
     * the tests look for the toast and then idle for 3 s.
     */
    static final String AD_TOAST = "Showing fullscreen ad in 3s";
    Application app;
    Swift swift;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // Resets singletons and re-creates the start-up providers, so each test sees a fresh
        // process rather than the state of the previous test's application.
        Host.startProcess();
        ShadowLog.clear();
    }

    /** Banners and interstitials are requested; their failure leaves no ad; the file action's ad path runs empty. */
    @Test
    public void swiftRequestsItsAdsAndRunsOnWithoutThem() throws Exception {
        openSwiftWithOneHiddenPhoto();
        LinearLayout adSpace = swift.findViewById(R.id.ad_space);
        assertSame(swift.adManager.bannerView, adSpace.getChildAt(0));
        assertSame(AdSize.SMART_BANNER, swift.adManager.bannerView.getAdSize());
        assertEquals("YOUR_SWIFT_SMART_BANNER_AD_UNIT_ID", swift.adManager.bannerView.getAdUnitId());
        assertSame(AdSize.MEDIUM_RECTANGLE, swift.bannerAd.getAdSize());
        assertEquals("YOUR_SWIFT_RECT_BANNER_AD_UNIT_ID", swift.bannerAd.getAdUnitId());
        assertEquals(2, ShadowLog.getLogsForTag("Adboy").size()); // both loads failed, through AdHelper's callback
        assertNull(swift.releaseInterstitialAd);
        assertNull(swift.moreInterstitialAd);

        deleteTheHiddenPhoto();
        // After the delete, the medium-rectangle banner has been moved into progressAdSpace.
        assertSame(swift.progressAdSpace, swift.bannerAd.getParent());
        assertEquals(AD_TOAST, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // SwiftRunnable: no ad, nothing shown
        // With no interstitial to show, the work dialog stays up after the countdown.
        assertTrue(swift.workDialog.isShowing());

        ShadowToast.reset();
        swift.bottomNav.findViewById(R.id.navigation_nsfwphoto).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ShadowToast.shownToastCount()); // no "more" interstitial: no countdown
        // hasPendingAction stays false here, unlike in the next test, where a shown "more" ad
        // leaves it true.
        assertFalse(swift.hasPendingAction);
    }

    /** With interstitials loaded: the release one shows 3 s after a file action; the "more" one at most every 4 min. */
    @Test
    public void loadedInterstitialsShowOnTheirSchedule() throws Exception {
        openSwiftWithOneHiddenPhoto();
        LoadedAd release = new LoadedAd(), more = new LoadedAd();
        // Setting these fields directly skips the SDK's load; the activity shows whatever sits in
        // them.
        swift.releaseInterstitialAd = release;
        swift.moreInterstitialAd = more;

        deleteTheHiddenPhoto();
        assertEquals(AD_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals(0, release.shown); // not yet: in 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, release.shown);
        assertEquals(0, more.shown);
        // Closes the finished-work screen before the next navigation.
        swift.okButton.performClick();

        ShadowToast.reset();
        openNsfwPhotos();
        assertEquals(AD_TOAST, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, more.shown);
        // The navigation that brought up the ad stays pending, because LoadedAd.show returns
        // without ever dismissing.
        assertTrue(swift.hasPendingAction);

        // back within four minutes of it: no ad; once it was shown over four minutes ago: the next one
        ShadowToast.reset();
        openNsfwPhotos();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, more.shown);
        // oomb_Ad_time holds the wall-clock time of the last "more" ad. Subtracting 241,000 ms
        // makes it 4 min 1 s old, one second past the four-minute gap.
        long shownAt = swift.settings.prefs.getLong("oomb_Ad_time", 0);
        swift.settings.prefs.edit().putLong("oomb_Ad_time", shownAt - 241_000).commit(); // the wall clock is the host's
        openNsfwPhotos();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AD_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals(2, more.shown);
        // The release ad follows file actions only, so the navigation never raised its count.
        assertEquals(1, release.shown);
    }

    /** MyApplication set ads up and registered the app-open manager: each start of the app asks for an ad, shows none. */
    @Test
    public void appStartAndReturnToForegroundLoadAnAppOpenAdAndShowNone() {
        // The test device list set up at application start holds exactly this one id.
        assertEquals(Arrays.asList("YOUR_TEST_DEVICE_ID_2"), ll.a().f.getTestDeviceIds());
        AppOpenManager manager = appOpenManager();
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        // Starting the first activity makes the manager log onStart and, having no ad yet, "Can
        // not show ad."; this is how the test sees the start callback.
        assertTrue(appOpenLog().containsAll(Arrays.asList("Can not show ad.", "onStart")));
        assertSame(intro.get(), manager.currentActivity);
        // A load is in flight (its callback is set) but never fills, so appOpenAd stays null.
        assertTrue(manager.loadCallback != null && manager.appOpenAd == null);
        // Kept so the end of the test can show that returning to the foreground opened no new
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();

        // to the background (the process stops 700 ms after its last activity) and back
        ShadowLog.clear();
        // background idles past the 700 ms after which the process counts as stopped, so the
        // restart below is a return to the foreground.
        background(intro);
        assertTrue(appOpenLog().isEmpty());
        // Cleared so that a non-null callback afterwards proves a new load began on return.
        manager.loadCallback = null;
        intro.restart().resume();
        assertTrue(appOpenLog().containsAll(Arrays.asList("Can not show ad.", "onStart")));
        assertTrue(manager.loadCallback != null && manager.appOpenAd == null);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** An app-open ad shows on the foreground activity only while fresh (under 4 h) and while none is showing. */
    @Test
    public void appOpenAdShowsOnlyWhenFreshAndNotAlreadyShowing() {
        AppOpenManager manager = appOpenManager();
        FakeAppOpenAd ad = new FakeAppOpenAd();
        manager.appOpenAd = ad;
        manager.loadTime = System.currentTimeMillis();
        manager.loadCallback = null; // a load the process lifecycle left by earlier tests may have started
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        // A fresh ad is shown on the activity that just became current, with the app's content
        // callback attached first.
        assertSame(intro.get(), ad.shownOn);
        assertTrue(ad.callback instanceof ads.AppOpenContentCallback);
        // No reload is requested while a fresh ad is held.
        assertNull(manager.loadCallback);

        ad.shownOn = null;
        try {
            // isShowingAd is static, so the finally block resets it; otherwise later tests would
            // find it stuck at true.
            AppOpenManager.isShowingAd = true;
            background(intro);
            intro.restart().resume();
            assertNull(ad.shownOn);
            assertTrue(manager.loadCallback == null); // a fresh ad is kept, not reloaded
        } finally {
            AppOpenManager.isShowingAd = false;
        }

        manager.loadTime = System.currentTimeMillis() - 4 * 3600_000L; // four hours old: stale
        background(intro);
        intro.restart().resume();
        assertNull(ad.shownOn);
        // The stale ad is not shown, and a new load starts in its place.
        assertTrue(manager.loadCallback != null);
    }

    // ---- helpers

    AppOpenManager appOpenManager() {
        // Reads the framework Application's mActivityLifecycleCallbacks list by reflection and
        // returns the first AppOpenManager found in it.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        for (Object c : callbacks) if (c instanceof AppOpenManager) return (AppOpenManager) c;
        throw new AssertionError("MyApplication registered no AppOpenManager");
    }

    /** What AppOpenManager logged (managers of earlier tests' applications log alike: the observer list outlives them). */
    static List<String> appOpenLog() {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList());
    }

    static void background(ActivityController<?> activity) {
        activity.pause().stop();
        // One second of looper time covers the process lifecycle's 700 ms delay before it reports
        // the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void openSwiftWithOneHiddenPhoto() throws Exception {
        Host.media();
        // One SKIN PNG in the hidden-images folder gives the Hidden tab exactly one item to
        // delete.
        Host.photo(new File(AppSettings.getInstance(app).hiddenImagesDir), "h.png", Host.SKIN);
        // Storage is granted before the activity is built, so its first load can read the folder.
        Host.grantStorage();
        swift = Robolectric.buildActivity(Swift.class).setup().get();
        // The loading dialog closing marks the end of Swift's first media load, which runs on
        // background threads.
        Host.waitFor(() -> !swift.loadingDialog.isShowing());
    }

    /** Hidden tab: select all, Delete, confirm; waits until the progress dialog says it is done. */
    void deleteTheHiddenPhoto() {
        swift.bottomNav.findViewById(R.id.navigation_hide_common).performClick();
        // Waits until the recycler holds the single hidden photo before selecting all.
        Host.waitFor(() -> ((RecyclerView) swift.findViewById(R.id.photo_recycler)).getChildCount() == 1);
        swift.findViewById(R.id.b_sel_all).performClick();
        swift.findViewById(R.id.b_delete).performClick();
        // The condition is already true, so this only idles the looper once, letting the confirm
        // dialog appear.
        Host.waitFor(() -> true);
        // ScanTest.tap presses the view labelled "Delete" in the confirm dialog and reports
        // whether it found one.
        assertTrue(ScanTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete"));
        Host.waitFor(() -> swift.okButton != null && swift.okButton.getVisibility() == View.VISIBLE);
    }

    void openNsfwPhotos() {
        // Going to Home first makes the second click a real change of tab, so the "more" ad logic
        // runs on every call.
        swift.bottomNav.findViewById(R.id.navigation_home).performClick();
        swift.bottomNav.findViewById(R.id.navigation_nsfwphoto).performClick();
        Host.waitFor(() -> true);
    }

    /** An interstitial as the SDK would hand one over once loaded. */
    static class LoadedAd extends InterstitialAd {
        /**
         * Counts calls to show; nothing is displayed and no content callback is ever called.
         */
        int shown;

        @Override
        public void show(Activity activity) {
            shown++;
        }
    }

    static class FakeAppOpenAd extends AppOpenAd {
        /**
         * Keeps the callback handed over and the activity shown on, so tests can check both
         * without the SDK.
         */
        FullScreenContentCallback callback;
        Activity shownOn;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
            callback = fullScreenContentCallback;
        }

        @Override
        public void show(Activity activity) {
            shownOn = activity;
        }
    }
}
