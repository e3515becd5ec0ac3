/*
 * Walks the onboarding pager, the storage permission request and the PIN screens under
 * Robolectric, the way a user would. launch builds IntroActivity and, once it finishes and starts
 * MainActivity, builds MainActivity from that same intent. The tests then read the PIN prompt,
 * type digits and check which activity starts next. AppSettings holds the PIN and whether it is
 * enabled. Because startProcess clears that instance in @Before, each test begins with no PIN
 * unless it sets one.
 */
package lanroria.nude.clean.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import app.media.AppSettings;
import lanroria.nude.clean.Host;
import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Onboarding from the launcher and the unlock gate, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class PinFlowTest {
    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Before
    public void newProcess() {
        // Each test starts with the settings singleton and the process lifecycle reset.
        Host.startProcess();
    }

    /** Types the PIN digit by digit into the prompt on screen. */
    static void type(Activity activity, String pin) {
        EditText input = activity.findViewById(R.id.pin_prompt_input);
        // Appends one character at a time, so the prompt sees each digit arrive as if typed.
        for (char c : pin.toCharArray()) input.append(String.valueOf(c));
        // Runs the work the input posted, such as moving to the confirm step or starting the next
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String prompt(Activity activity) {
        TextView title = activity.findViewById(R.id.pin_prompt_title);
        // Null when the activity shows no PIN prompt, which is how the tests tell that no lock was
        // shown.
        return title == null ? null : title.getText().toString();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // Compares against the app's own string resources rather than literals.
        return activity.getString(id);
    }

    static AppSettings settings() {
        return AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The system's answer to the storage request, as it reaches the activity. */
    static void answer(IntroActivity intro, boolean granted) {
        // Checks that READ storage was the permission asked for, so the answer matches a real
        // request.
        assertEquals(READ, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
        // A grant is also recorded on the application's shadow, so later permission checks agree
        // with the answer.
        if (granted) Host.grantStorage();
        // The result is delivered by calling the activity directly, since no system dialog runs
        // here.
        intro.onRequestPermissionsResult(1000, new String[]{READ},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launcher start: IntroActivity; returns the MainActivity it hands on to. */
    static MainActivity launch() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // launch is only used once a PIN is set; the intro then finishes at once and hands on to
        // MainActivity.
        assertTrue(intro.isFinishing());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the intro's own intent, so anything it carries reaches it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void assertOpensSwift(Activity activity) {
        assertEquals(Swift.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Unlocking both starts Swift and finishes the lock screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onboardingSetsThePinAndOpensTheApp() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.screen_viewpager);
        assertTrue(Host.screen(intro).contains(text(intro, R.string.first_page_title)));
        tap(intro, R.id.btn_next);
        // btn_next moves forward one page.
        assertEquals(1, pager.getCurrentItem());
        tap(intro, R.id.tv_skip);
        // tv_skip jumps from page 1 to the last page, index 5, where the continue button appears.
        assertEquals(5, pager.getCurrentItem());
        assertTrue(Host.screen(intro).contains("[" + text(intro, R.string.btn_text_continue) + "]"));

        tap(intro, R.id.btn_get_started);
        // btn_get_started on the last page asks for storage; granting it moves on to the PIN page.
        answer(intro, true);
        assertTrue(Host.screen(intro).contains(text(intro, R.string.pin_page_title)));
        tap(intro, R.id.btn_get_started);
        assertEquals(text(intro, R.string.title_add_pin), prompt(intro));
        // Four digits complete the first entry, and the prompt switches to confirmation.
        type(intro, "1234");
        assertEquals(text(intro, R.string.title_confirm_pin), prompt(intro));
        type(intro, "5678");
        // A mismatched confirmation shows the failure toast and enables no lock, and the activity
        // stays open for another try.
        assertEquals(text(intro, R.string.usr_msg_pin_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(settings().isPasswordEnabled());
        assertFalse(intro.isFinishing());
        // Typing the first entry, 1234, again is accepted: the password is enabled and the intro
        // finishes.
        type(intro, "1234");
        assertTrue(settings().isPasswordEnabled());
        assertTrue(intro.isFinishing());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The new MainActivity asks for the PIN straight away.
        assertEquals(text(main, R.string.title_unlock_pin), prompt(main));

        // The next launch goes past the onboarding to the PIN prompt.
        assertEquals(text(main, R.string.title_unlock_pin), prompt(launch()));
    }

    @Test
    public void storageDeniedShowsRationaleThenOpensAppSettings() {
        Application app = RuntimeEnvironment.getApplication();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        tap(intro, R.id.tv_skip);
        tap(intro, R.id.btn_get_started);
        // The package manager is told that the system would now show a rationale, as after a first
        // denial.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        answer(intro, false); // a first denial: the system will want a rationale
        assertFalse(intro.isFinishing());

        Object firstRequest = shadowOf(intro).getLastRequestedPermission();
        tap(intro, R.id.btn_get_started);
        // Tapping again while a rationale is due shows the explanation dialog instead of making a
        // new request.
        assertSame(firstRequest, shadowOf(intro).getLastRequestedPermission()); // no request yet, the dialog first
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals(text(intro, R.string.usr_msg_permission_required_description),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The positive button asks again, so the last request is now a different object.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(intro).getLastRequestedPermission());

        // A denial with no rationale due is treated as permanent.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        answer(intro, false); // "don't ask again"
        assertEquals(text(intro, R.string.usr_msg_permission_denied_permanently), ShadowToast.getTextOfLatestToast());
        shadowOf(intro).clearNextStartedActivities(); // the permission requests
        // Idling 2.9 s of looper time starts nothing, but 0.1 s more does, so the settings screen
        // opens 3 s after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(intro).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent details = shadowOf(intro).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is opened for the app's own package, through a package: URI.
        assertEquals("package:lanroria.nude.clean", details.getDataString());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void unlockGateChecksThePin() {
        // PIN 1234 and the enabled lock are stored before launch, so MainActivity opens on the
        // unlock prompt.
        settings().setPassword("1234");
        settings().setPasswordEnabled(true);
        MainActivity main = launch();
        assertEquals(text(main, R.string.title_unlock_pin), prompt(main));
        type(main, "0000");
        assertEquals(text(main, R.string.usr_msg_pin_failed), ShadowToast.getTextOfLatestToast());
        // A wrong PIN clears the input, so the next attempt starts empty.
        assertEquals("", ((EditText) main.findViewById(R.id.pin_prompt_input)).getText().toString());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        type(main, "1234");
        assertOpensSwift(main);
        assertTrue(settings().isPasswordEnabled()); // unlocking leaves the lock on

        MainActivity again = launch();
        // Cancel finishes the lock screen without starting anything else.
        tap(again, R.id.pin_prompt_cancel);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        settings().setPasswordEnabled(false);
        MainActivity open = launch();
        // With the lock disabled, no prompt is shown and Swift starts directly.
        assertNull(prompt(open));
        assertOpensSwift(open);
    }
}
