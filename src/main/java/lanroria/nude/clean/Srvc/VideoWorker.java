/*
 * WorkManager job that starts SwiftVideoScanner unless the settings report that the video scanner
 * is already running. On API 26 and later it first creates a low-importance channel whose id is
 * the package name, the same id the scanner's notifications use, and then starts the service as a
 * foreground service. Older versions use startService instead. It reports success whether or not
 * it started the service.
 */
package lanroria.nude.clean.Srvc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.media.AppSettings;

import lanroria.nude.clean.R;

public class VideoWorker extends Worker {

    public Context context;

    public VideoWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context=context;
    }

    @Override
    public Result doWork() {
        AppSettings appSettings=  AppSettings.getInstance(context);

        final  boolean scannerRunning=appSettings.isVideoScannerRunning();
        if(!scannerRunning) {

            Intent scanVideos = new Intent(context, SwiftVideoScanner.class);
            String NOTIFICATION_CHANNEL_ID0 = context.getString(R.string.usr_msg_grouping_photos);
            String NOTIFICATION_CHANNEL_ID = context.getPackageName();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel chan2 = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Gymnos Grouping Service", NotificationManager.IMPORTANCE_LOW);
                chan2.setDescription(context.getString(R.string.usr_msg_grouping_videos));
                chan2.enableLights(true);
                chan2.setShowBadge(true);
                notificationManager.createNotificationChannel(chan2);
            }
            // These extras give the scanner a non-null bundle, which handleMessage needs in order
            // to run a scan.
            scanVideos.putExtra("times", 6);
            scanVideos.putExtra("typeofscan", 1002);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(scanVideos);
            } else {
                context.startService(scanVideos);
            }
        }

        return new Result.Success();
    }

}
