/*
 * Holds the app's settings, stored in one private SharedPreferences file, along with shared
 * helpers for the media screens. A single instance, obtained through getInstance, opens that file
 * and on construction makes sure two folders for moved-out images and videos exist under the app's
 * external files directory. On its first call, getModelId picks a model id from total RAM and
 * stores it, together with a matching level and a recommendation sentence, so later calls just
 * read the stored id. Static helpers format byte sizes, share Uris through a chooser, show toasts
 * and confirm dialogs, and schedule PhotoWorker or VideoWorker runs through WorkManager at a date
 * and time picked in a dialog.
 */
package app.media;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import lanroria.nude.clean.R;
import lanroria.nude.clean.Srvc.PhotoWorker;
import lanroria.nude.clean.Srvc.VideoWorker;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AppSettings {

    /**
     * The instance keeps the Context it was built with for its whole life, so the Context passed
     * to the first getInstance call is the one every later caller uses.
     */
    public Context context;
    public SharedPreferences prefs;
    /**
     * Absolute paths written by initDirs during construction and read by callers as the
     * destination folders.
     */
    public String hiddenImagesDir;
    public String hiddenVideosDir;
    /**
     * Set on the first getInstance call and returned unchanged after that.
     */
    public static AppSettings instance;
    /**
     * Indexed by model id: 0 gives 78, 1 gives 74 and 2 gives 70. getModelId stores the value for
     * the chosen id under nude_level.
     */
    public static int[] levelThresholds = {78, 74, 70};


    /**
     * Maps a drawable or mipmap resource id to a class-name suffix that begins with a dot. The
     * constructor fills it once with six entries, and only the launcher icon maps to
     * IntroActivity.
     */
    public HashMap<Integer, String> shortcutTargets;

    public AppSettings(Context context) {


        this.context = context;

        // MODE_PRIVATE limits the file to this app. Every getter and setter below reads or writes
        // this same file.
        this.prefs = context.getSharedPreferences("lanroria.nude.clean.pref", context.MODE_PRIVATE);

        shortcutTargets = new HashMap<>();

        shortcutTargets.put(R.drawable.backup, ".dummy.dummy_backup");
        shortcutTargets.put(R.drawable.credit_cards, ".dummy.dummy_card");
        shortcutTargets.put(R.drawable.notes, ".dummy.dummy_notes");
        shortcutTargets.put(R.drawable.wallet, ".dummy.dummy_wallet");
        shortcutTargets.put(R.drawable.sim_manager, ".dummy.dummy_sim");
        shortcutTargets.put(R.mipmap.ic_launcher, ".Screen.IntroActivity");

        // Runs last so both directory fields are set before the constructor returns.
        initDirs();
    }

    /**
     * Builds each folder path from getExternalFilesDir(null) and creates the folder if it is
     * missing. The result of mkdirs is not checked, so the fields are set even if creation fails.
     * When shared storage is unavailable, getExternalFilesDir can return null, and then
     * getAbsolutePath throws.
     */
    public void initDirs() {
        File dir = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "hide_files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        hiddenImagesDir = dir.getAbsolutePath();

        dir = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "vid_hide_files");

        if (!dir.exists()) {
            dir.mkdirs();
        }
        hiddenVideosDir = dir.getAbsolutePath();


    }

    /**
     * applyDimension scales by the display density, and Math.round takes the nearest int. For
     * example, 16 dp gives 32 px at density 2.0 and 24 px at density 1.5.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public int getModelId() {

        // The -1 default means no id has been saved yet, which triggers the RAM-based choice
        // below.
        int modelId = prefs.getInt("adjchbdcjns_model_id", -1);

        if (modelId == -1) {
            // Choose a model from the device's total RAM in MB
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Converts bytes to MB. For example, 3,900,000,000 bytes / 1,048,576 is about 3719 MB,
            // which takes the under-4200 branch: model 1, level 74.
            long totalMem = memoryInfo.totalMem / (1024L * 1024L);
            int thresh;

            // Less RAM picks a higher id. Each branch saves the id and the recommendation text, so
            // both are stored by the time the id is returned.
            if (totalMem < 2100) {
                modelId = 2;
                saveModelId(modelId);
                saveRecommendation(modelId);
                thresh = levelThresholds[2];


            } else if (totalMem < 4200) {
                modelId = 1;
                saveModelId(modelId);
                saveRecommendation(modelId);

                thresh = levelThresholds[1];

            } else {
                modelId = 0;
                saveModelId(modelId);
                saveRecommendation(modelId);

                thresh = levelThresholds[0];

            }
            // Written only on this first pick. Once an id exists, the method returns it without
            // touching nude_level, so a level set later through saveNudeLevel is kept.
            saveNudeLevel(thresh);
            return modelId;
        }

        return modelId;
    }


    public void saveModelId(int modelId) {
        // commit writes synchronously before returning, unlike apply. Its boolean result is
        // ignored here and in the other setters.
        prefs.edit().putInt("adjchbdcjns_model_id", modelId).commit();
    }

    public void saveNudeLevel(int nudeLevel) {
        prefs.edit().putInt("nude_level", nudeLevel).commit();
    }

    public boolean isPasswordEnabled() {
        return prefs.getBoolean("use_pass", false);
    }

    public void setPasswordEnabled(boolean enabled) {
        prefs.edit().putBoolean("use_pass", enabled).commit();
    }

    /**
     * The string is stored as given in the private preferences file. getPassword returns null
     * until it has been set.
     */
    public void setPassword(String pass) {
        prefs.edit().putString("password", pass).commit();
    }

    public String getPassword() {
        return prefs.getString("password", null);
    }

    /**
     * modelNames is indexed by modelId, so only 0, 1 and 2 are accepted; for example, 1 yields
     * "...use Medium configuration." Any other value throws ArrayIndexOutOfBoundsException.
     */
    public final void saveRecommendation(int modelId) {
        String recommendation = "";
        String[] modelNames = {"High", "Medium", "Fastest, low"};
        StringBuilder sb = new StringBuilder();
        sb.append("Based on your device, we recommend you to use ");
        sb.append(modelNames[modelId]);
        sb.append(" configuration.");

        recommendation = sb.toString();
        prefs.edit().putString("recxx_model_id", recommendation).commit();
    }

    /**
     * Returns -1 while the key has never been written. This class never writes it.
     */
    public long getFirstUseTime() {
        return prefs.getLong("FIRSTUSETIME__", -1);
    }

    /**
     * Returns false on API 27 (O_MR1) whatever the stored flag says. On other versions it returns
     * the stored flag, which defaults to true.
     */
    public boolean useNnapi() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)
            return false;
        return prefs.getBoolean("use_nnapi", true);
    }

    /**
     * Only the Context passed on the first call is used. Arguments to later calls are ignored.
     */
    public static AppSettings getInstance(Context context) {

        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /**
     * Walks getRunningServices and compares full class names exactly. From API 26 onward, this
     * call reports only the caller's own services, which is all the two checks below need.
     */
    public final boolean isServiceRunning(String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isPhotoScannerRunning() {
        // The expected name is the package name plus this suffix, so it matches only a service
        // class with exactly that name.
        return isServiceRunning(context.getPackageName() + ".Srvc.SwiftPhotoScanner");
    }

    public boolean isVideoScannerRunning() {
        return isServiceRunning(context.getPackageName() + ".Srvc.SwiftVideoScanner");
    }

    /**
     * Picks the largest 1024-based unit the size reaches and divides by it, then formats with at
     * most two decimals. For example, 500 gives "500 byte", 1536 gives "1.5 Kb" and 5,242,880
     * gives "5 Mb". Negative sizes fall into the first branch.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return formatDecimal(size) + " byte";
        } else if (size >= 1024 && size < 1024 * 1024) {
            return formatDecimal((double) size / 1024) + " Kb";
        } else if (size >= (1024 * 1024) && size < (1024 * 1024 * 1024)) {
            return formatDecimal((double) size / (1024 * 1024)) + " Mb";
        } else if (size >= (1024 * 1024 * 1024) && size < (1024 * 1024 * 1024 * 1024L)) {
            return formatDecimal((double) size / (1024 * 1024 * 1024)) + " Gb";
        } else if (size >= (1024 * 1024 * 1024 * 1024L) && size < (1024 * 1024 * 1024 * 1024L * 1024L)) {
            return formatDecimal((double) size / (1024 * 1024 * 1024 * 1024L)) + " Tb";
        } else if (size >= (1024 * 1024 * 1024 * 1024L * 1024L) && size < (1024 * 1024 * 1024 * 1024L * 1024L * 1024L)) {
            return formatDecimal((double) size / (1024 * 1024 * 1024 * 1024L * 1024L)) + " Pb";
        } else if (size >= (1024 * 1024 * 1024 * 1024L * 1024L * 1024L)) {
            return formatDecimal((double) size / (1024 * 1024 * 1024 * 1024L * 1024L * 1024L)) + " Eb";
        }
        return "???";
    }

    /**
     * The "#.##" pattern drops trailing zeros and rounds half-even to two places: 2.0 gives "2"
     * and 1.234 gives "1.23". The decimal separator follows the default locale.
     */
    public static String formatDecimal(double d) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(d);
    }

    /**
     * An argument of 0 logs a start mark and any other value an end mark, each followed by the
     * current epoch milliseconds under the tag TIMEBUG.
     */
    public static void logTime(int i) {
        StringBuilder sb = new StringBuilder();
        if (i == 0) {
            sb.append("start : ");
        } else {
            sb.append("end : ");
        }
        sb.append(System.currentTimeMillis());
        Log.d("TIMEBUG", sb.toString());
    }

    public static void shareImage(Context context, Uri data, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, data);
        // setFlags replaces any flags already set; startActivity still adds the read grant for the
        // EXTRA_STREAM Uri, as it does for every ACTION_SEND and ACTION_SEND_MULTIPLE.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share image using"));

    }

    /**
     * Works like shareImage but sends several Uris as one EXTRA_STREAM list, and the same flag
     * behaviour applies.
     */
    public static void shareImages(Context context, ArrayList<Uri> data, String type) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType(type);

        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, data);
        shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Share"));

    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

    }

    /**
     * The positive button calls listener.onAction, while the negative button and back just close
     * the dialog. A null listener causes a failure only when the positive button is pressed.
     */
    public static void showConfirmDialog(Context context, String title, String msg, String positiveButton, String negativeButton, ActionListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(msg);
        builder.setTitle(title);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onAction();
            }
        };
        builder.setPositiveButton(positiveButton, dialogClickListener);
        // A null label shows no cancel button.
        builder.setNegativeButton(negativeButton, null);

        builder.create().show();

    }

    /**
     * A type of 1 schedules VideoWorker and any other value schedules PhotoWorker. Nothing is
     * scheduled until the set button in the custom view is pressed with a future time.
     */
    public static void showScheduleDialog(final Activity activity, final int type) {

        View dialogView = View.inflate(activity, R.layout.swift_schedule_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // A one-element array lets the inner click listener store the computed time, because a
        // captured local variable must be effectively final.
        final long[] timeInMillisecs = new long[1];

        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
                TimePicker timePicker = dialogView.findViewById(R.id.time_picker);
                CheckBox checkRepeat = dialogView.findViewById(R.id.repeat_check_box);

                // DatePicker months are 0-based, which matches GregorianCalendar, and
                // getCurrentHour is on the 24-hour scale. The result is in the default time zone.
                Calendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());

                timeInMillisecs[0] = calendar.getTimeInMillis();

                // For a past time, a toast is shown and the dialog stays open so the user can
                // choose again.
                if (timeInMillisecs[0] < System.currentTimeMillis()) {
                    Toast.makeText(activity, R.string.usr_msg_select_future_time, Toast.LENGTH_LONG).show();
                    return;
                }


                if (checkRepeat.isChecked()) {
                    androidx.work.Constraints.Builder constraintsBuilder = new androidx.work.Constraints.Builder();
                    androidx.work.Constraints constraints = constraintsBuilder.build();

                    // Runs every 24 hours, and setInitialDelay holds back the first run until the
                    // picked time.
                    androidx.work.PeriodicWorkRequest.Builder builder = new androidx.work.PeriodicWorkRequest.Builder(type != 1 ? PhotoWorker.class : VideoWorker.class, 24L, TimeUnit.HOURS);

                    builder.setConstraints(constraints);

                    // The delay is the time remaining from now. For example, picking 10:00 at
                    // 09:30 gives 1,800,000 ms.
                    builder = builder.setInitialDelay((timeInMillisecs[0] - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                    androidx.work.PeriodicWorkRequest work = builder.build();

                    androidx.work.WorkManager workManager = androidx.work.WorkManager.getInstance(activity);

                    // Each type has its own unique work name. With REPLACE, a new schedule cancels
                    // the earlier one stored under the same name, so each type keeps at most one
                    // schedule.
                    String uniqueTxt = "104";
                    if (type == 1) {
                        uniqueTxt = "102";
                    }
                    workManager.enqueueUniquePeriodicWork(uniqueTxt, androidx.work.ExistingPeriodicWorkPolicy.REPLACE, work);
                } else {
                    androidx.work.Constraints.Builder constraintsBuilder = new androidx.work.Constraints.Builder();
                    androidx.work.Constraints constraints = constraintsBuilder.build();

                    androidx.work.OneTimeWorkRequest.Builder builder = new androidx.work.OneTimeWorkRequest.Builder(type != 1 ? PhotoWorker.class : VideoWorker.class);

                    builder.setConstraints(constraints);

                    builder = builder.setInitialDelay((timeInMillisecs[0] - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                    androidx.work.OneTimeWorkRequest work = builder.build();

                    androidx.work.WorkManager workManager = androidx.work.WorkManager.getInstance(activity);
                    String uniqueTxt = "104";
                    if (type == 1) {
                        uniqueTxt = "102";
                    }
                    workManager.enqueueUniqueWork(uniqueTxt, androidx.work.ExistingWorkPolicy.REPLACE, work);
                }
                // Reached only after work is enqueued. The early return above leaves the dialog
                // open.
                alertDialog.dismiss();
            }
        });

        // Attach the custom view to the dialog
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Both null and empty strings become "Not available". Any other string, including whitespace
     * only, is returned unchanged.
     */
    public static String valueOrNotAvailable(String str) {
        if (str == null || str.isEmpty()) {
            str = "Not available";
        }
        return str;
    }

    /**
     * True only above API 29 (Q), so Q itself counts as not scoped. This flag decides whether
     * loadImages and loadVideos query BUCKET_ID.
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }
}
