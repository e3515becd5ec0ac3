/*
 * Drives the settings screen and the About chain under Robolectric, starting every test from
 * Host.startProcess so no state carries over between tests. The PIN tests put the saved state in
 * place with onboarded, open the screen, then use PinFlowTest's tap, type and prompt to press the
 * keypad and read its title, and check the result on the shared settings() object. started pops
 * the next recorded activity intent, so each tap that starts an activity must be followed by
 * exactly one started call, in tap order. schedule is the one helper that also goes through
 * WorkManager: it reads back the unique work the dialog enqueued.
 */
package lanroria.nude.clean.Screen;

import static lanroria.nude.clean.Screen.PinFlowTest.assertOpensSwift;
import static lanroria.nude.clean.Screen.PinFlowTest.launch;
import static lanroria.nude.clean.Screen.PinFlowTest.prompt;
import static lanroria.nude.clean.Screen.PinFlowTest.settings;
import static lanroria.nude.clean.Screen.PinFlowTest.tap;
import static lanroria.nude.clean.Screen.PinFlowTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.Collections;
import java.util.List;

import app.media.AppSettings;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import lanroria.nude.clean.Host;
import lanroria.nude.clean.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and About, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs before each test, so singletons and preferences left by an earlier test are gone and
     * each test adds only the state it needs.
     */
    @Before
    public void newProcess() {
        Host.startProcess();
    }

    /** The state the onboarding leaves: PIN 1234, lock on. */
    static void onboarded() {
        // commit writes synchronously, so a screen opened right after this already reads the saved
        // flag.
        settings().prefs.edit().putBoolean("is_first_time_user", false).commit();
        settings().setPassword("1234");
        settings().setPasswordEnabled(true);
    }

    static SettingsActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their listeners are attached before any tap.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static Intent started(Activity activity, Class<?> target) {
        // The shadow's queue gives each started intent once, so a second call returns the next
        // one; when nothing was started it yields null and the test fails on the getComponent
        // call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void lockSwitchOffAsksThePinAndOnSetsANewOne() {
        // With the lock on, the switch starts checked, and turning it off first asks for the saved
        // PIN.
        onboarded();
        SettingsActivity settingsScreen = open();
        assertTrue(((Switch) settingsScreen.findViewById(R.id.switch_pass)).isChecked());
        tap(settingsScreen, R.id.switch_pass);
        assertEquals(settingsScreen.getString(R.string.title_unlock_pin), prompt(settingsScreen));
        type(settingsScreen, "1234");
        assertFalse(settings().isPasswordEnabled());
        assertTrue(settingsScreen.isFinishing());
        // The launch after turning the lock off shows no PIN prompt, which proves the change was
        // stored and not only shown on the settings screen.
        MainActivity main = launch(); // the next launch goes straight in
        assertNull(prompt(main));
        assertOpensSwift(main);

        // With the lock now off, the same switch takes the add-then-confirm path, and both entries
        // must match before the PIN is stored and the lock is turned back on.
        settingsScreen = open();
        tap(settingsScreen, R.id.switch_pass);
        assertEquals(settingsScreen.getString(R.string.title_add_pin), prompt(settingsScreen));
        type(settingsScreen, "4321");
        assertEquals(settingsScreen.getString(R.string.title_confirm_pin), prompt(settingsScreen));
        type(settingsScreen, "4321");
        assertTrue(settings().isPasswordEnabled());
        assertEquals("4321", settings().getPassword());
        assertTrue(settingsScreen.isFinishing());
    }

    @Test
    public void changePinAsksTheCurrentOneFirst() {
        // Changing the PIN takes three prompts in a fixed order: unlock with the old PIN, add the
        // new one, then confirm it.
        onboarded();
        SettingsActivity settingsScreen = open();
        tap(settingsScreen, R.id.change_pw);
        assertEquals(settingsScreen.getString(R.string.title_unlock_pin), prompt(settingsScreen));
        type(settingsScreen, "1234");
        assertEquals(settingsScreen.getString(R.string.title_add_pin), prompt(settingsScreen));
        type(settingsScreen, "5555");
        assertEquals(settingsScreen.getString(R.string.title_confirm_pin), prompt(settingsScreen));
        type(settingsScreen, "5555");
        assertEquals("5555", settings().getPassword());
        assertTrue(settings().isPasswordEnabled());
        assertTrue(settingsScreen.isFinishing());
    }

    @Test
    public void nnapiAndModelChoiceAreSavedAndSurviveARestart() {
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        // 6L << 30 is 6 × 2^30 = 6,442,450,944 bytes of total RAM; with this value the screen
        // shows the High recommendation and checks R.id.high, as asserted below.
        ram.totalMem = 6L << 30;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(ram);
        SettingsActivity settingsScreen = open();
        Switch nnapi = settingsScreen.findViewById(R.id.switch_nn_api);
        // No scanner is reported running here, so the switch is enabled, and with nothing saved it
        // starts checked.
        assertTrue(nnapi.isEnabled());
        assertTrue(nnapi.isChecked());
        tap(settingsScreen, R.id.switch_nn_api);
        // The read defaults to true, so this passes only if the tap actually wrote false.
        assertFalse(settings().prefs.getBoolean("use_nnapi", true));
        assertEquals(app.getString(R.string.settings_model_label) + "Based on your device, we recommend you to use High configuration.",
                ((TextView) settingsScreen.findViewById(R.id.recTextView)).getText().toString());
        assertEquals(R.id.high, ((RadioGroup) settingsScreen.findViewById(R.id.model_option)).getCheckedRadioButtonId());
        tap(settingsScreen, R.id.medium);
        // The Medium option is saved as model id 1.
        assertEquals(1, settings().getModelId());

        // Clearing the static instance makes the next access build AppSettings again, so the
        // values checked below must have been written to storage, not just held by the old object.
        AppSettings.instance = null; // restart
        settingsScreen = open();
        assertEquals(R.id.medium, ((RadioGroup) settingsScreen.findViewById(R.id.model_option)).getCheckedRadioButtonId());
        assertFalse(((Switch) settingsScreen.findViewById(R.id.switch_nn_api)).isChecked());
        assertEquals(1, settings().getModelId());
    }

    @Test
    public void runningScannerLocksTheNnapiSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadowed ActivityManager reports a running service named as the video scanner, and
        // the settings screen reads the running services when it opens.
        ActivityManager.RunningServiceInfo scanner = new ActivityManager.RunningServiceInfo();
        scanner.service = new ComponentName(app, "lanroria.nude.clean.Srvc.SwiftVideoScanner");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(scanner));
        SettingsActivity settingsScreen = open();
        assertFalse(((Switch) settingsScreen.findViewById(R.id.switch_nn_api)).isEnabled());
        // The toast is the two messages joined by a single space.
        assertEquals(app.getString(R.string.usr_msg_service_running) + " " + app.getString(R.string.usr_msg_cant_change_fastscan),
                ShadowToast.getTextOfLatestToast());
    }

    /** Opens the schedule dialog with the row given, picks a future date and sets it; the unique work it enqueues. */
    static List<WorkInfo> schedule(SettingsActivity settingsScreen, int row, String work) throws Exception {
        // The dialog the row opens is taken as the newest dialog shown.
        tap(settingsScreen, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2100, 0, 1);
        dialog.findViewById(R.id.date_time_set).performClick();
        // Idling the main looper runs the work the Set click posted, so the dismissal and the
        // enqueue happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // get() blocks until WorkManager answers the query for that unique name.
        return WorkManager.getInstance(settingsScreen).getWorkInfosForUniqueWork(work).get();
    }

    @Test
    public void scheduleRowsOpenTheScheduleDialog() throws Exception {
        SettingsActivity settingsScreen = open();
        // The photo row enqueues only under "104", and "102" stays empty until the video row is
        // used, so each row owns exactly one unique work name.
        assertEquals(1, schedule(settingsScreen, R.id.photo_schedule_btn, "104").size());
        assertEquals(0, WorkManager.getInstance(settingsScreen).getWorkInfosForUniqueWork("102").get().size());
        assertEquals(1, schedule(settingsScreen, R.id.video_schedule_btn, "102").size());
    }

    @Test
    public void aboutOpensLinksAndLicences() {
        SettingsActivity settingsScreen = open();
        tap(settingsScreen, R.id.about_but);
        // About is built from the intent the settings screen actually started, so it receives the
        // extras the app sends.
        About about = Robolectric.buildActivity(About.class, started(settingsScreen, About.class)).setup().get();
        ImageView logo = about.findViewById(R.id.logo);
        // The logo is not set as soon as setup returns, so the test waits for its drawable before
        // tapping anything.
        Host.waitFor(() -> logo.getDrawable() != null);

        // These are parallel arrays: button i must open string i as ACTION_VIEW data.
        int[] buttons = {R.id.pp_button, R.id.fb, R.id.ig};
        int[] links = {R.string.privacy_policy_weblink, R.string.lanroria_fb_link, R.string.lanroria_insta_link};
        for (int i = 0; i < buttons.length; i++) {
            tap(about, buttons[i]);
            // Each loop step takes the newest started intent, so it checks only the link its own
            // tap opened.
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(about.getString(links[i]), view.getDataString());
        }
        tap(about, R.id.licenses_button);
        // Each screen in the About, LicenseActivity, OssLicensesMenuActivity chain is built from
        // the intent the one before it started.
        LicenseActivity licences = Robolectric.buildActivity(LicenseActivity.class, started(about, LicenseActivity.class))
                .setup().get();
        tap(licences, R.id.oss_licenses_button);
        assertNotNull(Robolectric.buildActivity(OssLicensesMenuActivity.class,
                started(licences, OssLicensesMenuActivity.class)).setup().get());
    }
}
