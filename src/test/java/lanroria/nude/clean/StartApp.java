package lanroria.nude.clean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import lanroria.nude.clean.Screen.IntroActivity;
import media.MediaStoreProvider;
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
        String folder = System.getProperty("media");
        if (folder != null && !folder.isEmpty()) MediaStoreProvider.setRoot(new File(folder));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(describe(activity));
    }

    /** The texts on screen in the activity's window, buttons in brackets, in layout order. */
    static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.append(view instanceof Button ? "[" + text + "]" : text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
