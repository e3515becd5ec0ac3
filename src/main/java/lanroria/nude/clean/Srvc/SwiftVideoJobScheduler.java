/*
 * Job service that starts the video scanning service when the settings say it is not already
 * running. On Android O and later it first creates a low-importance notification channel keyed by
 * the package name, the same channel id SwiftPhotoScanner uses, and then starts the service as a
 * foreground service; older releases use a plain start.
 */
package lanroria.nude.clean.Srvc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.media.AppSettings;

import lanroria.nude.clean.R;

public class SwiftVideoJobScheduler extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("N_UI_JOB", getString(R.string.usr_msg_service_starting));
        AppSettings settings = AppSettings.getInstance(getApplicationContext());
        // Skipping the start while a scan runs avoids a second start request for a busy scanner.
        if (!settings.isVideoScannerRunning()) {
            Intent serviceIntent = new Intent(getApplicationContext(), SwiftVideoScanner.class);
            String title = getString(R.string.usr_msg_grouping_photos);
            String CHANNEL_ID = getApplicationContext().getPackageName();
            // The channel must exist before a foreground notification can be posted on O and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager =
                        (NotificationManager) getApplicationContext().
                                getSystemService(Context.NOTIFICATION_SERVICE);
                int importance = NotificationManager.IMPORTANCE_LOW;//Set the importance level
                NotificationChannel notificationChannel = new NotificationChannel(
                        CHANNEL_ID,
                        "Gymnos Grouping Service",
                        importance);
                notificationChannel.setDescription(getString(R.string.usr_msg_grouping_videos));
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // Extras read by the video scanner when it starts.
            serviceIntent.putExtra("times", 6);
            serviceIntent.putExtra(
                    "typeofscan",
                    1002
            );
            Context context = getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // A service started this way has to call startForeground soon after, or the system
                // stops it.
                context.startForegroundService(serviceIntent);
            }
            else
            {
                context.startService(serviceIntent);
            }
        }
        // Returning false tells JobScheduler the job is done once the service is started;
        // onStopJob returning false asks for no reschedule.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
