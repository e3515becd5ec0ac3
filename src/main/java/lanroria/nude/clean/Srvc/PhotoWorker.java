/*
 * A WorkManager task that starts the photo scanner service unless the settings report it is
 * already running. It reports success in either case. On Android O and later it first registers a
 * low-importance notification channel whose id is the package name, then starts the service as a
 * foreground service. Scan parameters travel as intent extras.
 */
package lanroria.nude.clean.Srvc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import lanroria.nude.clean.R;

import app.media.AppSettings;

public class PhotoWorker extends Worker{
  /**
   * Set once in the constructor, because doWork has no other context at hand.
   */
  public Context appContext;

  @Override
  public Result doWork(){
    AppSettings appConfig = AppSettings.getInstance(appContext);

    if(!appConfig.isPhotoScannerRunning()){
      Intent scanPhotos = new Intent(appContext, SwiftPhotoScanner.class);

      CharSequence name = appContext.getString(R.string.usr_msg_grouping_photos);
      String description = appContext.getPackageName();
      int importance = NotificationManager.IMPORTANCE_LOW;

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          NotificationManager mNotificationManager =
            (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

          // Creating a channel whose id already exists does not add a second one, so this can run
          // on every job.
          NotificationChannel mChannel = new NotificationChannel(description, "Gymnos Grouping Service", importance);
          mChannel.setDescription(appContext.getString(R.string.usr_msg_grouping_videos));
          mChannel.enableLights(true);

          mChannel.setShowBadge(true);

          mNotificationManager.createNotificationChannel(mChannel);
      }

      scanPhotos.putExtra("times", 6);
      scanPhotos.putExtra("typeofscan", 1002);

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From O onward a background worker must use startForegroundService, and the service then
        // has to call startForeground shortly after starting.
        appContext.startForegroundService(scanPhotos);
      }else{
        appContext.startService(scanPhotos);
      }
    }//service not running
    // Success is returned even when the scanner was already running and nothing was started, so
    // WorkManager does not retry.
    return Result.success();
  }

  public PhotoWorker(Context ctxt, WorkerParameters p){
    super(ctxt, p);
    appContext = ctxt;
  }
}
