/*
 * Tests scheduled scans from two entry points, the settings rows and the NSFW videos tab, by
 * filling the schedule dialog, reading back WorkManager's unique work and then forcing that work
 * to run. setUp reuses ScanTest.phone for the media folder and the new process. schedule fills the
 * dialog from the current clock, work reads one unique name, runWork makes the processor start a
 * work item and checks which scanner it started, and interval reads the stored repeat from
 * WorkManager's database on a separate thread.
 */
package lanroria.nude.clean.Srvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import lanroria.nude.clean.Host;
import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.SettingsActivity;
import lanroria.nude.clean.swift.Swift;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scheduled scans: the schedule dialog enqueues unique work that, when WorkManager runs it, starts a scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = ScanTest.phone();
    }

    /** Picks the day (days from the real today) at the next whole hour in the schedule dialog and taps Set. */
    static Dialog schedule(int days, boolean repeat) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar when = Calendar.getInstance();
        // Calendar.add rolls over month and year, so one day back from the first of a month gives
        // the last day of the month before.
        when.add(Calendar.DAY_OF_MONTH, days);
        DatePicker date = dialog.findViewById(R.id.date_picker);
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dialog.findViewById(R.id.time_picker);
        // setHour takes 24-hour time, matching HOUR_OF_DAY.
        time.setHour(when.get(Calendar.HOUR_OF_DAY));
        time.setMinute(when.get(Calendar.MINUTE));
        ((CheckBox) dialog.findViewById(R.id.repeat_check_box)).setChecked(repeat);
        dialog.findViewById(R.id.date_time_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static List<WorkInfo> work(Application app, String name) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    /** WorkManager runs the work (its time has come) and the worker starts the scanner. */
    static void runWork(Application app, WorkInfo info, Class<?> scanner) {
        // The processor is told to start the work by its id now, without waiting for the scheduled
        // time.
        WorkManagerImpl.getInstance(app).getProcessor().startWork(info.getId().toString());
        // The peek waits without consuming the start, and the next call takes it and checks the
        // scanner class.
        Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(scanner.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Waiting until the processor holds no work lets the worker finish before the test ends.
        Host.waitFor(() -> !WorkManagerImpl.getInstance(app).getProcessor().hasWork());
    }

    /** The repeat interval WorkManager stored for the work (0 for one-time work); its database is not read on the main thread. */
    static long interval(Application app, WorkInfo info) throws Exception {
        FutureTask<Long> spec = new FutureTask<>(() ->
                WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).intervalDuration);
        new Thread(spec).start();
        // get() blocks the test thread until the other thread has read the spec.
        return spec.get();
    }

    @Test
    public void settingsPhotoScheduleRefusesThePastAndEnqueuesWork104ThatStartsThePhotoScanner() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.photo_schedule_btn).performClick();
        // A day in the past is refused: a toast is shown, the dialog stays open and nothing is
        // enqueued.
        Dialog dialog = schedule(-1, false);
        assertEquals(settings.getString(R.string.usr_msg_select_future_time), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(work(app, "104").isEmpty());

        // The same dialog is still the latest one, so the second try fills it again.
        schedule(1, false);
        assertFalse(dialog.isShowing());
        List<WorkInfo> infos = work(app, "104");
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        assertEquals(0, interval(app, infos.get(0)));
        assertTrue(work(app, "102").isEmpty());
        runWork(app, infos.get(0), SwiftPhotoScanner.class);
    }

    @Test
    public void nsfwVideosScheduleLaterEnqueuesDailyWork102ThatStartsTheVideoScanner() throws Exception {
        Swift swift = ScanTest.openSwift();
        swift.bottomNav.findViewById(R.id.navigation_nsfw_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScanTest.tap(swift.getString(R.string.title_usr_action_schedule_later));
        schedule(1, true);
        List<WorkInfo> infos = work(app, "102");
        assertEquals(1, infos.size());
        // 24 hours is 86,400,000 ms, the stored repeat when the repeat box is checked.
        assertEquals(TimeUnit.HOURS.toMillis(24), interval(app, infos.get(0)));
        // Enqueuing starts no service; the scanner starts only once the work runs.
        assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
        runWork(app, infos.get(0), SwiftVideoScanner.class);
    }
}
