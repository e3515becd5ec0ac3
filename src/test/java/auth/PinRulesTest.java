/*
 * Robolectric tests of AppSettings' model choice by device RAM, and of the PIN prompt's title and
 * cancel behaviour in the settings, main and intro screens. Each test starts through
 * Host.startProcess and reads settings via AppSettings.getInstance. The helpers drain the main
 * looper, so the prompt is showing before its title is read or its cancel button clicked.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import app.media.AppSettings;
import lanroria.nude.clean.Host;
import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.IntroActivity;
import lanroria.nude.clean.Screen.MainActivity;
import lanroria.nude.clean.Screen.SettingsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the PIN flows and the model choice rest on. */
@RunWith(RobolectricTestRunner.class)
public class PinRulesTest {
    final Application app = RuntimeEnvironment.getApplication();
    AppSettings settings;

    @Before
    public void newProcess() {
        Host.startProcess();
        settings = AppSettings.getInstance(app);
    }

    String title(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.pin_prompt_title)).getText().toString();
    }

    void cancel(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.pin_prompt_cancel).performClick();
        // Idled again so anything the cancel handler posts has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void modelIdFollowsTheRamTiersOnceThenStays() {
        // Tier boundaries: below 2100 MB picks model 2 at level 70, 2100 to 4199 MB model 1 at 74,
        // and 4200 MB and above model 0 at 78. Each boundary value goes to the higher tier.
        long[] megabytes = {2099, 2100, 4199, 4200};
        int[] ids = {2, 1, 1, 0};
        int[] levels = {70, 74, 74, 78};
        String[] names = {"Fastest, low", "Medium", "Medium", "High"};
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        for (int i = 0; i < ids.length; i++) {
            // Clearing prefs forces a fresh choice for each RAM size.
            settings.prefs.edit().clear().commit();
            // Megabytes shifted left 20 bits become bytes, e.g. 2100 << 20 = 2,202,009,600.
            ram.totalMem = megabytes[i] << 20;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(ram);
            assertEquals(ids[i], settings.getModelId());
            assertEquals(levels[i], settings.prefs.getInt("nude_level", -1));
            assertEquals("Based on your device, we recommend you to use " + names[i] + " configuration.",
                    settings.prefs.getString("recxx_model_id", null));
        }
        ram.totalMem = 1L << 20; // the chosen model stays when the tier would say otherwise
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(ram);
        // The prefs from the 4200 MB run are kept, so the stored 0 wins over the 1 MiB tier.
        assertEquals(0, settings.getModelId());
    }

    @Test
    public void titlePerPromptMode() {
        String unlock = app.getString(R.string.title_unlock_pin), add = app.getString(R.string.title_add_pin),
                confirm = app.getString(R.string.title_confirm_pin);
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The arguments are a flag and a prompt mode. Mode 1 shows unlock with the flag set and
        // add without it; mode 2 shows confirm; mode 3 shows unlock even without the flag.
        settingsScreen.showPinDialog(true, 1);
        assertEquals(unlock, title(settingsScreen));
        settingsScreen.showPinDialog(false, 1);
        assertEquals(add, title(settingsScreen));
        settingsScreen.showPinDialog(true, 2);
        assertEquals(confirm, title(settingsScreen));
        settingsScreen.showPinDialog(false, 3);
        assertEquals(unlock, title(settingsScreen));

        settings.setPasswordEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the lock on, the main screen opens on the unlock prompt by itself.
        assertEquals(unlock, title(main));
        main.showPinDialog(false, 1);
        assertEquals(add, title(main));
        main.showPinDialog(true, 2);
        assertEquals(confirm, title(main));

        settings.setPasswordEnabled(false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The intro screen takes the same arguments through a static method, with the activity
        // passed in.
        IntroActivity.showPinDialog(intro, true, 1);
        assertEquals(unlock, title(intro));
        IntroActivity.showPinDialog(intro, false, 1);
        assertEquals(add, title(intro));
        IntroActivity.showPinDialog(intro, true, 2);
        assertEquals(confirm, title(intro));
    }

    @Test
    public void cancelPerPromptMode() {
        settings.setPassword("1234");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        for (int mode = 1; mode <= 2; mode++) {
            IntroActivity.showPinDialog(intro, mode == 2, mode);
            cancel(intro); // the onboarding's PIN is not optional: cancel does nothing
            assertFalse(intro.isFinishing());
            // The prompt stays open with its title unchanged.
            assertEquals(app.getString(mode == 2 ? R.string.title_confirm_pin : R.string.title_add_pin), title(intro));
        }

        int[] modes = {1, 2, 3};
        boolean[] lockBefore = {true, true, false};
        boolean[] lockAfter = {true, false, true}; // 1 keeps it, 2 (confirm) drops it, 3 (turning off) keeps it on
        for (int i = 0; i < modes.length; i++) {
            // Each run sets the lock state first, then opens a new settings screen; cancelling
            // always finishes that screen.
            settings.setPasswordEnabled(lockBefore[i]);
            SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            settingsScreen.showPinDialog(true, modes[i]);
            cancel(settingsScreen);
            assertTrue(settingsScreen.isFinishing());
            assertEquals("mode " + modes[i], lockAfter[i], settings.isPasswordEnabled());
        }

        settings.setPasswordEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // lock on: unlock prompt
        cancel(main);
        assertTrue(main.isFinishing());
        // Cancelling the unlock closes the main screen but leaves the lock on.
        assertTrue(settings.isPasswordEnabled());
    }
}
