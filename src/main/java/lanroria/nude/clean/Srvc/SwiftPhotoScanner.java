/*
 * Runs a foreground service that copies the device's image list from the media store into the
 * local image database, then classifies each stored image with an on-device TensorFlow Lite model
 * and writes the results back. onStartCommand posts a message to ScanHandler on a background
 * HandlerThread, and handleMessage goes foreground and runs doPhotoGrouping. That method splits
 * the images among ScanThread workers on a shared executor, then polls their shared counters to
 * update one notification. processedCount drives progress, nudeCount triggers refresh broadcasts,
 * runningThreads and finished end the poll loop, and running lets onDestroy or the Stop action
 * halt every worker.
 */
package lanroria.nude.clean.Srvc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import app.media.AppSettings;
import app.media.ImageDatabase;
import app.media.MediaUtils;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import androidx.core.app.NotificationCompat;

import image.classifier.FloatImageClassifier;
import image.classifier.ImageClassifier;

import model.MediaItem;

import executor.ExecutorHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class SwiftPhotoScanner extends Service {

    /**
     * Loaded in onStartCommand before the message is sent; classifyImages reads the model id and
     * the NNAPI flag from it on the worker threads.
     */
    public AppSettings settings;

    public ImageDatabase mediaDatabase;

    /**
     * Bound to the HandlerThread created in onCreate, so the long doPhotoGrouping call never
     * blocks the main thread, and later start requests queue behind the running scan.
     */
    public ScanHandler handler;

    public NotificationManager notificationManager;
    /**
     * Only buildNotification state 1 creates it; every other state edits this same builder, so
     * state 1 must run first, as handleMessage does.
     */
    public NotificationCompat.Builder notificationBuilder;

    public StopReceiver stopReceiver;

    /**
     * runningThreads counts workers not yet done and is raised for all of them before any is
     * launched; processedCount counts items attempted by all workers together, undecodable files
     * included.
     */
    public AtomicInteger runningThreads, processedCount;

    /**
     * Replaced with a fresh counter at the start of each scan; workers add one when applyScores
     * returns true, and the poll loop resets it after each refresh broadcast.
     */
    public AtomicLong nudeCount;

    public AtomicBoolean finished;

    /**
     * Cleared by onDestroy and StopReceiver; workers check it before each item, and
     * doPhotoGrouping checks it once before launching any worker.
     */
    public AtomicBoolean running = new AtomicBoolean(true);

    public Looper looper;

    public String logTag = "N_UI_SwiftPhotoScanner";

    // Handler that receives messages from the thread
    public final class ScanHandler extends Handler {


        public ScanHandler(Looper looper) {
            super(looper);
        }

        private void doPhotoGrouping(long startTime) {
            // Same id as the startForeground call in handleMessage, so every update here replaces
            // that one foreground notification.
            final int notificationId = 3;

            Context mContext = getApplicationContext();
            // Holding the class lock serialises this media-store copy with any other code that
            // locks MediaUtils.class.
            synchronized (MediaUtils.class) {
                ImageDatabase mediaDatabase = ImageDatabase.getInstance(mContext);
                // Older releases query no BUCKET_ID column, and the bucket id is then stored as
                // -1.
                final boolean SYSTEM_IS_EQUAL_OR_ABOVE_Q = AppSettings.isScopedStorage();
                // get images from the content provider
                final ArrayList<MediaItem> medias = new ArrayList<>();
                final String[] imageProjection = SYSTEM_IS_EQUAL_OR_ABOVE_Q ? new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.SIZE
                } : new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.SIZE
                };
                final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                final Cursor imageCursor = mContext.getContentResolver().query(imageUri,
                        imageProjection,
                        null,
                        null,
                        null
                );

                final int absolutePathCol = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                final int mediaIdCol = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int displayNameCol = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                final int dateAddedCol = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED); // UNIX

                int sizeCol = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                int bucketIdCol = SYSTEM_IS_EQUAL_OR_ABOVE_Q ?
                        imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID) : -1;
                final String TAG = "SwiftMediaUtils";

                Log.d(TAG, "before while");
                // Walks the cursor from its last row back to its first, so medias holds the rows
                // in reverse of the provider's order; an empty cursor skips both the walk and the
                // insert.
                if (imageCursor.moveToLast()) {
                    do {
                        String absolutePath = imageCursor.getString(absolutePathCol);
                        Log.d(TAG, "V : " + imageUri.toString() + imageCursor.getString(mediaIdCol));
                        Log.d(TAG, "abs : " + absolutePath);

                        long bucketId = SYSTEM_IS_EQUAL_OR_ABOVE_Q ?
                                imageCursor.getLong(bucketIdCol) : -1;

                        long mediaId = imageCursor.getLong(mediaIdCol);
                        File f = new File(absolutePath);
                        long added = imageCursor.getLong(dateAddedCol);
                        String displayName = imageCursor.getString(displayNameCol);
                        long size = imageCursor.getLong(sizeCol);
                        // The item uri appends the row id to the external images uri, so id 57
                        // gives that uri followed by "/57".
                        MediaItem item = new MediaItem(bucketId, 0,
                                0,
                                Uri.parse(imageUri.toString() + "/" + mediaId),
                                mediaId,
                                absolutePath);
                        item.name = displayName;
                        item.date = added;
                        // record file size
                        item.size = size;
                        item.type = 0;
                        // save new item
                        medias.add(item);
                    } while (imageCursor.moveToPrevious());
                    // save images list
                    mediaDatabase.insertImages(medias);
                }
                imageCursor.close();
            }
            // Reloads the work list from the database; the workers scan this list, not the cursor
            // copy built above.
            ArrayList<MediaItem> medias = mediaDatabase.queryImages(0, 0, -1L, 0);

            // A stop that arrives during the media-store copy ends the scan here, before any
            // worker starts.
            if (running.get() == false) {
                return;
            }
            // The counters are reset before any worker is launched, because workers write them as
            // soon as they run.
            nudeCount = new AtomicLong(0);
            finished.set(false);
            processedCount.set(0);
            // Small sets run on one worker; larger sets are split among eight, e.g. 1003 items
            // give a chunk of 125, workers 0 to 6 take 125 each and the last takes 1003 - 875 =
            // 128.
            if (medias.size() < 100) {
                ScanThread thread = new ScanThread(medias);
                runningThreads.addAndGet(1);
                ExecutorHolder.getInstance().executor.execute(thread);
            } else {
                int num_th = 8;
                ScanThread[] thds = new ScanThread[num_th];
                int chunk_size = medias.size() / num_th;
                int start = 0;
                int end = chunk_size;
                // Raising the count by all eight before the first execute keeps an early-finishing
                // worker from seeing zero and setting finished while others are not yet launched.
                runningThreads.addAndGet(num_th);
                for (int i = 0; i < num_th; i++) {
                    ArrayList<MediaItem> chunk_items;
                    // the last thread also takes the remainder
                    if (i == num_th - 1) {
                        // Each chunk is copied into its own list, so every worker owns the items
                        // it processes.
                        chunk_items = new ArrayList<>(medias.subList(start, medias.size()));
                    } else {
                        chunk_items = new ArrayList<>(medias.subList(start, end));
                    }
                    thds[i] = new ScanThread(chunk_items);
                    ExecutorHolder.getInstance().executor.execute(thds[i]);
                    start = end;
                    end = end + chunk_size;
                }
            }

            // report the progress until all scan threads are done
            int progress = 0;
            // Blocks the handler thread until a worker sets finished; checks happen every 15
            // seconds, so completion is noticed up to 15 seconds late.
            while (finished.get() == false)
            {

                // No update is posted until at least one item has been attempted, so the
                // indeterminate bar from state 1 stays until then.
                if (processedCount.get() != 0)
                {
                    progress = processedCount.get();
                    // Caps the shown count at the list size, e.g. 1003 at most for a 1003-item
                    // scan.
                    if(progress > medias.size())
                        progress = medias.size();
                    notificationManager.notify(notificationId, buildNotification(2,
                            progress, medias.size(),
                            getString(R.string.usr_msg_grouping_photos) + " "
                                    + progress + "/" + medias.size()));

                    // More than 30 flagged items since the last reset trigger a partial refresh
                    // with state 0; the broadcast after the loop sends state 1 for the final
                    // result.
                    if (nudeCount.get() > 30)
                    {
                        nudeCount.getAndSet(0);
                        // ask the UI to reload the images found so far
                        Intent intent = new Intent("swift_img_refresh");
                        intent.putExtra("swift_img_state", 0);
                        getApplicationContext().sendBroadcast(intent);
                    }
                }

                // before updating the screen, the scanner buys itself a little time to produce results.
                try
                {
                    Thread.sleep(15000);
                }
                catch (Exception e)
                {
                    Log.d("MEDHA","dont do this" + e.toString());
                }

                Log.d("XPerf " ,"time taken : " + ((System.currentTimeMillis()- startTime)/1000) + " seconds");
            }

            // State 1 tells receivers the whole scan is done, after which state 4 turns the
            // notification into a dismissable completed message.
            Intent intent = new Intent("swift_img_refresh");
            intent.putExtra("swift_img_state", 1);
            getApplicationContext().sendBroadcast(intent);
            notificationManager.notify(notificationId, buildNotification(4,
                    progress, medias.size(),
                    getString(R.string.usr_msg_grouping_completed)));

            Log.d("XPerf " ,"time taken final : " + ((System.currentTimeMillis()- startTime)/1000) + " seconds");
        }

        @Override
        public void handleMessage(Message msg) {

            // Every message first goes foreground with state 1, which also creates the builder
            // that all later updates edit.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification notification = buildNotification(1, 0,0, getString(R.string.usr_msg_grouping_photos));
            startForeground(3, notification);

            Log.d(logTag, "should be foreground now.");

            // A partial wake lock keeps the CPU running for the whole scan, the 15-second sleeps
            // included, and is released once doPhotoGrouping returns.
            if(msg.getData() != null) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                PowerManager.WakeLock wakeLock =  powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "NudeService::MyWakelockTag");
                wakeLock.acquire();

                long startTime = System.currentTimeMillis();
                doPhotoGrouping(startTime);
                wakeLock.release();
            }
            else {
                notificationManager.notify(3, buildNotification(4, 0, 0,
                        getString(R.string.usr_msg_grouping_crashed)));
                stopSelf();
            }

            // Stop the service using the startId, so that we don't stop the service in the middle of handling another job
            stopSelf(msg.arg1);
            // State 4 removes the progress bar and the ongoing flag, so the user can dismiss the
            // final notification.
            notificationManager.notify(3, buildNotification(4, 0,0,
                            getString(R.string.usr_msg_grouping_completed)));

        }
    }

    public SwiftPhotoScanner() {
        new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Registers for the same action the notification's Stop button broadcasts; a registration
        // failure is only logged and the service runs on without it.
        if (stopReceiver == null) {
            stopReceiver = new StopReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("_img_scan_stop");
        try {
            registerReceiver(stopReceiver, intentFilter);
        } catch (Exception e) {
            Log.d("N_UI_S", e.toString());
        }

        mediaDatabase = ImageDatabase.getInstance(getApplicationContext());

        // The counters exist before the handler is created, so they are ready when the first
        // message arrives.
        runningThreads = new AtomicInteger(0);
        finished = new AtomicBoolean(false);
        processedCount = new AtomicInteger(0);

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  We also make it
        // background priority so CPU-intensive work doesn't disrupt our UI.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        looper = thread.getLooper();
        handler = new ScanHandler(looper);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("nude_debug", "MTNS : STARTCommand");

        // arg1 carries startId so handleMessage can call stopSelf with it once its scan ends.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        settings = AppSettings.getInstance(this.getApplicationContext());
        // A null intent shows a toast and stops the service without sending a message, so nothing
        // is scanned.
        if(intent != null)
        {
            msg.setData(intent.getExtras());
            handler.sendMessage(msg);
        }
        else
        {
            Toast.makeText(SwiftPhotoScanner.this,
                    getString(R.string.usr_msg_service_crashed), Toast.LENGTH_SHORT).show();
            stopSelf();
        }

        // The system will not recreate this service after killing it, so an interrupted scan
        // resumes only when it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // signals the scan threads to stop
        running.set(false);
        if (stopReceiver != null)
            unregisterReceiver(stopReceiver);
        // Ends the HandlerThread once its current message returns; with running cleared the
        // workers stop at their next item, so the poll loop can still reach finished.
        looper.quit();
    }

    /**
     * Builds the notification for a scan state: 1 creates the builder, 2 sets progress, 3 sets
     * text, 4 marks done, 5 shows stopping; any other value rebuilds the builder unchanged.
     */
    public final Notification buildNotification(int state,
                                                int progress, int total, String message) {
        switch (state) {
            case 1: // scan started: create the notification
                // The channel id is the package name, the same id SwiftVideoJobScheduler registers
                // its channel under.
                String channelId = getPackageName();
                notificationBuilder = new NotificationCompat.Builder(this, channelId);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setTicker("Gymnos");
                // Ongoing (persistent) notification
                notificationBuilder.setOngoing(true);
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notificationBuilder.setContentTitle("Gymnos");
                // low priority
                notificationBuilder.setPriority(Notification.PRIORITY_LOW);
                notificationBuilder.setContentText(message);
                // Starts with an indeterminate bar, since the total is not known yet and
                // handleMessage passes zero for both values.
                notificationBuilder.setProgress(total, progress, true);

                // Tapping the notification opens Swift with its parent activities on the back
                // stack.
                Intent notifyIntent = new Intent(this, Swift.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addNextIntentWithParentStack(notifyIntent);
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(resultPendingIntent);


                // Creates an Intent for this press
                Intent cancelIntent = new Intent("_img_scan_stop");
                PendingIntent pendingcancelIntent =
                        PendingIntent.getBroadcast(SwiftPhotoScanner.this, 0, cancelIntent, 0);
                Log.d("N_UI_Serv", cancelIntent.toString());
                notificationBuilder.addAction(R.drawable.delete_lockscreen_pf, "Stop", pendingcancelIntent);
                break;
            case 2: // progress update
                // A determinate bar, e.g. progress 250 of total 1003 fills about a quarter.
                notificationBuilder.setProgress(total, progress, false);

                if(message != null)
                    notificationBuilder.setContentText(message);

                break;
            case 3: // text update
                notificationBuilder.setContentText(message);
                break;
            case 4: // done: progress bar and ongoing event flag are removed
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setOngoing(false);
                if (message != null)
                    notificationBuilder.setContentText(message);
                break;
            case 5: // stopping
                notificationBuilder.setContentText(getString(R.string.usr_msg_service_stopping));
                break;
        }
        return notificationBuilder.build();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; it turns the Stop action into a
     * shutdown of the running scan.
     */
    public class StopReceiver extends BroadcastReceiver {

        public StopReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("N_UI_Serv", "some");
            String action = intent.getAction();
            if (action.equals("_img_scan_stop")) {
                Log.d("N_UI_Serv", "stopping");
                // Clearing running before stopSelf makes workers exit at their next item even
                // before onDestroy runs.
                running.set(false);
                stopSelf();
            }
        }
    }

    /**
     * Handed to the executor's execute, so run is called on an executor thread rather than as a
     * started thread of its own.
     */
    public class ScanThread extends Thread
    {
        public ArrayList<MediaItem> items;

        public ScanThread(ArrayList<MediaItem> items)
        {
            this.items = items;
        }

        @Override
        public void run()
        {
            // finished is set only when this counter, raised for each worker before any starts,
            // returns to zero.
            classifyImages(this.items);
            // The decrement also runs when classifyImages returned early after a classifier
            // failure, so a failed worker still lets the scan finish.
            runningThreads.addAndGet(-1);

            // the last thread to finish marks the whole scan as done
            if(runningThreads.intValue() == 0)
            {
                finished.getAndSet(true);
            }
            Log.d("MLThread",
                    " stopped : "
                            + getId());
        }
    }

    /**
     * Builds one classifier per worker, then for each item decodes a downsampled bitmap, scales it
     * to 224 by 224, classifies it and stores the scores; items that cannot be decoded are counted
     * but not written back.
     */
    private void classifyImages(ArrayList<MediaItem> items) {
        Log.d("nude_debug", "MTNS : classifyImages");

        // A setting of 66 becomes the 0.66 threshold passed to applyScores.
        int percentageX = 66;
        Float modelPercent = Float.valueOf(percentageX) / 100;
        int modelId = settings.getModelId();
        ImageClassifier imageClassifier = null;
        try {
            imageClassifier = new FloatImageClassifier(this.getApplicationContext(), modelId);
            // Each option change needs recreateInterpreter to take effect; each interpreter gets
            // one thread because up to eight workers each build their own.
            imageClassifier.useGpu();

            if (settings.useNnapi()) {
                imageClassifier.tfliteOptions.setUseNNAPI(true);
                imageClassifier.recreateInterpreter();
            }

            imageClassifier.tfliteOptions.setNumThreads(1);
            imageClassifier.recreateInterpreter();
        } catch (Exception e) {
            Log.d("nude_debug", "FATAL : ImageClassifierFloatMobileNet FAILED!" + e.toString());
            return;
        }
        for (int ix = 0; ix < items.size() && running.get(); ix++) {
            // Counted before the file is checked, so missing and undecodable files still advance
            // the progress bar.
            processedCount.getAndAdd(1);
            String absolutePath = items.get(ix).path;

            File imgFile = new File(absolutePath);
            Bitmap myBitmap = null;
            if (imgFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This bounds-only pass decodes no pixels; it only fills outWidth and outHeight.
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                int sampleSize = 1;
                // E.g. 4000 by 3000 halves to 2000 by 1500; the sample grows 2, 4, 8 and stops at
                // 8 because 1500/8 = 187 is below 224, giving a 500 by 375 decode.
                if (imageHeight > 224 || imageWidth > 224) {
                    // largest power of two that keeps both sides at least 224 pixels
                    final int halfHeight = imageHeight / 2;
                    final int halfWidth = imageWidth / 2;
                    while ((halfHeight / sampleSize) >= 224
                            && (halfWidth / sampleSize) >= 224) {
                        sampleSize *= 2;
                    }
                }

                Log.d("LIKHIL","sample : " + sampleSize);

                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                try
                {
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    // A failed decode returns null, which makes createScaledBitmap throw; the
                    // catch turns that into a skipped item.
                    myBitmap = Bitmap.createScaledBitmap(bitmap, 224, 224, true);
                }
                catch (Exception e)
                {
                    myBitmap = null;
                    Log.d("nude_debug", "FATAL : " + imgFile.toString() + " is null");
                }

                if(myBitmap == null)
                {
                    Log.d("nude_debug", "bitmap null asset");
                    Log.d("KERALA ", imgFile.toString());
                }
            }

            // Only items that gave a bitmap are classified, marked processed and written back; the
            // rest stay unchanged in the database.
            if (myBitmap != null) {
                HashMap<String, Float> result = imageClassifier.recognizeImage(myBitmap);
                // Recycling right after inference frees the pixels before the next decode.
                myBitmap.recycle();
                Float nudeValue = 0.0f;
                Float penisValue = 0.0f;
                Float nonNudeValue = result.get("non nude"); // NON NUDE
                nudeValue = result.get("nude"); // NUDE
                Float bikiniValue = result.get("bikini"); // BIKINI
                penisValue = result.get("penis"); // PENIS
                Float pussyValue = result.get("pussy"); // PUSSY
                Float sexValue = result.get("sex"); // SEX
                // hentai and drawing are passed to applyScores as fixed zeros.
                Float hentai = 0.0f;
                Float drawing = 0.0f;

                // A true result adds one to nudeCount, which the poll loop uses to decide when to
                // broadcast a partial refresh.
                if (items.get(ix).applyScores(modelPercent, nudeValue, nonNudeValue,
                        bikiniValue, pussyValue, penisValue, sexValue, hentai, drawing)) {
                    nudeCount.getAndAdd(1);
                }
                items.get(ix).processed = 1;
                mediaDatabase.updateImage(items.get(ix));
            }
        }
        // Closed after the loop, including when a cleared running flag ended it early.
        imageClassifier.tflite.close();
        imageClassifier.tflite = null;
        imageClassifier.tfliteModel = null;
    }
}
