/*
 * Opens the launcher activity under Robolectric on a chosen media folder and prints the resulting
 * screen, for a manual run.
 */
package lanroria.nude.clean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;

import lanroria.nude.clean.Screen.IntroActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start command, with Robolectric as its host (there is no device here):
 * {@code mvn -q test -Dtest=StartApp -Dmedia=<folder of photos and videos>} opens the launcher activity with the
 * MediaStore stand-in serving that folder and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // An empty or absent media property falls back to the external storage directory.
        String folder = System.getProperty("media", "");
        Host.media(folder.isEmpty() ? android.os.Environment.getExternalStorageDirectory() : new File(folder));
        Host.startProcess();
        Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Idling the main looper lets the work posted during startup finish before the screen is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(Host.screen(activity));
    }
}
