/*
 * Runs as a started foreground service that indexes every video in the media store into the app's
 * database, then classifies the videos not yet processed, frame by frame, on a shared executor.
 * onStartCommand passes the intent extras to a handler on a background looper. handleMessage does
 * the indexing and loading, splits the videos over one or four ClassifyThread tasks, and polls the
 * shared atomic counters twice a second to update the notification and broadcast progress. running
 * is shared by all three paths: the stop receiver and onDestroy clear it, and each classifier loop
 * checks it before every video.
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
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import app.media.AppSettings;
import app.media.ImageDatabase;
import app.media.MediaUtils;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import executor.ExecutorHolder;

import image.classifier.FloatImageClassifier;
import image.classifier.ImageClassifier;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import model.MediaGroup;
import model.MediaItem;

import androidx.core.app.NotificationCompat;

public class SwiftVideoScanner extends Service {

    /**
     * Looper of the background HandlerThread created in onCreate; onDestroy quits it.
     */
    public Looper workerLooper;
    public ImageDatabase imageDatabase;
    /**
     * Counts ClassifyThread tasks that have been submitted and not yet finished. It is raised
     * before the tasks are handed to the executor, so a task that ends early cannot bring it to 0
     * while others are still pending.
     */
    public AtomicInteger activeThreads;
    public AtomicBoolean scanDone;
    /**
     * Number of videos started so far across all classifier tasks; the polling loop reads it for
     * the progress text.
     */
    public AtomicInteger processedCount;
    /**
     * Cleared by the stop receiver and by onDestroy. classifyVideo checks it before each video,
     * and handleMessage checks it before starting any classification.
     */
    public AtomicBoolean running = new AtomicBoolean(true);
    public ScanHandler handler;
    public ScanStopReceiver stopReceiver;
    public NotificationManager notificationManager;
    /**
     * Created by option 0 of updateNotification and reused by every other option.
     */
    public NotificationCompat.Builder notificationBuilder;

    /**
     * Option 0 builds a fresh builder with an indeterminate bar, a content intent that opens the
     * app, and a Stop action. Options 1 to 4 only modify the existing builder, so option 0 must
     * run first or they fail on a null builder. Option 1 sets a determinate bar of current out of
     * max. Option 2 removes the bar and makes the notification dismissable. Options 3 and 4 change
     * only the text, and any other value just rebuilds. A null contentText keeps the previous text
     * for options 1 and 2.
     */
    public final Notification updateNotification(int option, int current, int max, String contentText) {
        switch (option) {
            case 0: {
                // The channel id is the package name, which matches the channel VideoWorker
                // creates on API 26 and later.
                String NOTIFICATION_CHANNEL_ID = getPackageName();

                notificationBuilder =
                        new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setTicker("Gymnos");
                notificationBuilder.setOngoing(true);
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notificationBuilder.setContentTitle("Gymnos");
                notificationBuilder.setPriority(Notification.PRIORITY_LOW);
                notificationBuilder.setContentText(contentText);
                notificationBuilder.setProgress(max, current, true);

                Intent resultIntent = new Intent(this, Swift.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                // Adds the intent together with its parent back stack
                stackBuilder.addNextIntentWithParentStack(resultIntent);
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );

                notificationBuilder.setContentIntent(resultPendingIntent);

                // The Stop button sends this broadcast action, which ScanStopReceiver is
                // registered for in onCreate.
                Intent stopIntent = new Intent("_vid_scan_stop_");
                PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, 0);
                Log.d("N_UI_Serv", stopIntent.toString());
                notificationBuilder.addAction(R.drawable.delete_lockscreen_pf, "Stop", stopPendingIntent);
                break;
            }
            case 1:
                notificationBuilder.setProgress(max, current, false);
                if (contentText != null) {
                    notificationBuilder.setContentText(contentText);
                }
                break;
            case 2:
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setOngoing(false);
                if (contentText != null) {
                    notificationBuilder.setContentText(contentText);
                }
                break;
            case 3:
                notificationBuilder.setContentText(contentText);
                break;
            case 4:
                notificationBuilder.setContentText("Stopping Service");
                break;
        }
        return notificationBuilder.build();
    }

    @Override
    public void onCreate() {
        Log.d("nude_debug", "MTNS : create");

        // Sets up the stop receiver, the shared counters and the background looper that
        // ScanHandler runs on; a failed registration is only logged.
        if (stopReceiver == null) {
            stopReceiver = new ScanStopReceiver();
        }
        IntentFilter filter = new IntentFilter("_vid_scan_stop_");
        try {
            registerReceiver(stopReceiver, filter);
        } catch (Exception ex) {
            Log.d("N_UI_S", ex.toString());
        }
        imageDatabase = ImageDatabase.getInstance(getApplicationContext());
        activeThreads = new AtomicInteger(0);
        scanDone = new AtomicBoolean(false);
        processedCount = new AtomicInteger(0);

        // All work in handleMessage runs on this thread, never on the main thread.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        workerLooper = thread.getLooper();
        handler = new ScanHandler(workerLooper);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("nude_debug", "MTNS : STARTCommand");

        // The start id travels in arg1, so handleMessage can use it as the foreground notification
        // id and pass it to stopSelf(startId).
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;

        AppSettings settoings = AppSettings.getInstance(getApplicationContext());

        // A null intent has no extras to forward, so the service shows a message and stops instead
        // of scanning.
        if (intent != null) {
            msg.setData(intent.getExtras());
            handler.sendMessage(msg);
        } else {
            Toast.makeText(this, getString(R.string.usr_msg_service_crashed), Toast.LENGTH_SHORT).show();
            stopSelf();
        }

        // Do not restart the service if it gets killed
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onDestroy() {
        // Makes every classifier task stop before its next video; quitting the looper ends the
        // handler thread.
        running.set(false);

        if (stopReceiver != null) {
            unregisterReceiver(stopReceiver);
        }
        workerLooper.quit();
    }

    public final class ScanHandler extends Handler {
        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // notificationManager is assigned here, so it stays null until the first message is
            // handled. startForeground then runs before any work, so the whole scan happens in the
            // foreground.
            notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = updateNotification(0, 0, 0,
                    getString(R.string.usr_msg_grouping_videos));

            startForeground(message.arg1, notification);

            Log.d("NudeFGSrvc", "should be foreground now.");

            Bundle arg = message.getData();
            if (arg != null) {
                // The counters are reset so that each start command begins from zero.
                running.set(true);
                scanDone.set(false);
                processedCount.set(0);
                AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
                Log.d("nude_debug", "MTNS : luw");
                final Context context = getApplicationContext();
                final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // The partial wake lock keeps the CPU running until it is released after the
                // polling loop.
                PowerManager.WakeLock wakeLock =
                        pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NudeService::MyWakelockTag");
                wakeLock.acquire();
                // Rebuilds the builder with new text. The returned notification is not posted, but
                // later updates build on this builder.
                updateNotification(0, 0, 0, "Searching for Videos");

                imageDatabase = ImageDatabase.getInstance(getApplicationContext());
                arg.getString("videoscandirrr", null);

                // Index all videos of the media store into the database
                synchronized (MediaUtils.class) {
                    // Runs under the lock of MediaUtils.class. The projection includes bucket_id
                    // only when AppSettings reports scoped storage; otherwise every bucketId is
                    // -1.
                    ImageDatabase mediaDatabase = ImageDatabase.getInstance(context);
                    boolean withBucket = AppSettings.isScopedStorage();
                    ArrayList<MediaItem> mediaItems = new ArrayList<>();
                    String[] projection = withBucket
                            ? new String[]{"_id", "bucket_id", "_data", "_display_name", "date_added", "_size"}
                            : new String[]{"_id", "_data", "_display_name", "date_added", "_size"};
                    Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
                    int dataColumn = cursor.getColumnIndexOrThrow("_data");
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                    int dateColumn = cursor.getColumnIndexOrThrow("date_added");
                    int sizeColumn = cursor.getColumnIndexOrThrow("_size");
                    int bucketColumn;
                    if (withBucket) {
                        bucketColumn = cursor.getColumnIndexOrThrow("bucket_id");
                    } else {
                        bucketColumn = -1;
                    }
                    Log.d("SwiftMediaUtils", "before while");
                    // Rows are read from last to first. Each item gets a URI made of the
                    // collection URI, "/" and the row id, and gets type 1. insertImages runs only
                    // when the cursor has at least one row, so an empty media store leaves the
                    // database unchanged.
                    if (cursor.moveToLast()) {
                        do {
                            String path = cursor.getString(dataColumn);
                            long bucketId = withBucket ? cursor.getLong(bucketColumn) : -1L;
                            long id = cursor.getLong(idColumn);
                            new File(path);
                            long dateAdded = cursor.getLong(dateColumn);
                            String displayName = cursor.getString(nameColumn);
                            long size = cursor.getLong(sizeColumn);
                            MediaItem mediaItem = new MediaItem(bucketId, 0, 0,
                                    Uri.parse(contentUri.toString() + "/" + id), id, path);
                            mediaItem.name = displayName;
                            mediaItem.date = dateAdded;
                            mediaItem.size = size;
                            mediaItem.type = 1;
                            mediaItems.add(mediaItem);
                        } while (cursor.moveToPrevious());
                        mediaDatabase.insertImages(mediaItems);
                    }
                    cursor.close();
                }

                // Load the videos that are not classified yet and still exist on disk
                ImageDatabase database = imageDatabase;
                ArrayList<MediaGroup> videos;
                synchronized (database) {
                    videos = new ArrayList<>();
                    // Selects rows with processed 0 and media type 1, the same type given to the
                    // videos inserted above. Rows whose file no longer exists are skipped.
                    // group.id keeps the database row id that classifyVideo later uses to update
                    // that row.
                    Cursor cursor = database.getWritableDatabase()
                            .rawQuery("select * from _swift_image_table_ where " + database.processedColumn
                                            + "=? and " + database.mediaTypeColumn + "=? ",
                                    new String[]{String.valueOf(0), String.valueOf(1)});
                    Log.d("N_UI", "cursor v : " + cursor.getCount());
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        do {
                            String path = cursor.getString(cursor.getColumnIndex(database.absPathColumn));
                            if (new File(path).exists()) {
                                File file = new File(cursor.getString(cursor.getColumnIndex(database.absPathColumn)));
                                long mediaId = cursor.getLong(cursor.getColumnIndex(database.uriIdColumn));
                                Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(database.uriStringColumn)));
                                String filePath = cursor.getString(cursor.getColumnIndex(database.absPathColumn));
                                cursor.getString(cursor.getColumnIndex(database.displayNameColumn));
                                cursor.getLong(cursor.getColumnIndex(database.medTimeColumn));
                                MediaGroup group = new MediaGroup(0, 40, file, mediaId, uri, filePath, false);
                                group.id = cursor.getInt(cursor.getColumnIndex(database.idColumn));
                                videos.add(group);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                int numbersVideo = videos.size(); // number of videos
                Log.d("N_UI", "size v : " + numbersVideo);

                final int threadsize = numbersVideo / 25;
                if (running.get()) {
                    // Fewer than 25 videos go to a single task; with zero videos that task ends at
                    // once and sets scanDone. From 25 up, the list is cut into four buckets of
                    // numbersVideo / 4 each, and the last bucket takes the remainder. For 103
                    // videos the size is 25 and the buckets are 0-25, 25-50, 50-75 and 75-103.
                    if (numbersVideo < 25) {
                        final int size = numbersVideo / 4;
                        ClassifyThread classifyThread = new ClassifyThread(videos);
                        activeThreads.addAndGet(1);
                        ExecutorHolder.getInstance().executor.execute(classifyThread);
                    } else {
                        final ClassifyThread[] threads = new ClassifyThread[4];
                        int start_index = 0;
                        final int numberBuckets = 4;
                        final int size = numbersVideo / 4;
                        // All four are added before any task is submitted, so activeThreads cannot
                        // drop to 0 until the last bucket finishes.
                        activeThreads.addAndGet(numberBuckets);
                        for (int x = 0; x < numberBuckets; x++) {
                            int stop_index = start_index + size;
                            List<MediaGroup> subList;
                            // The last bucket also takes the remainder
                            if (x == numberBuckets - 1) {
                                subList = videos.subList(start_index, numbersVideo);
                            } else {
                                subList = videos.subList(start_index, stop_index);
                            }
                            start_index += size;
                            // Each task gets its own copy of its sub-list rather than a view of
                            // videos.
                            ArrayList<MediaGroup> insertList = new ArrayList<>(subList);
                            threads[x] = new ClassifyThread(insertList);
                            ExecutorHolder.getInstance().executor.execute(threads[x]);
                        }
                    }
                    int totalCount, progress = 0;
                    // Polls every 500 ms. scanDone is checked first, so the final broadcast
                    // carries state 10 and progress broadcasts carry state 11. Progress is posted
                    // only once at least one video has started, capped at the total; with 40
                    // videos and a count of 12 the text ends in "12/40".
                    while (true) {
                        if (scanDone.get()) {
                            Intent intent = new Intent("swift__vid_refresh_");
                            intent.putExtra("swift_vid_state__", 10);
                            context.sendBroadcast(intent);
                            break;
                        } else if (processedCount.get() != 0) {
                            totalCount = numbersVideo;
                            progress = processedCount.get();
                            if (progress > totalCount) {
                                progress = totalCount;
                            }
                            notificationManager.notify(1,
                                    updateNotification(1,
                                            progress,
                                            totalCount,
                                            getString(R.string.usr_msg_grouping_videos) + " " + progress + "/" + totalCount)
                            );
                            Intent intent = new Intent("swift__vid_refresh_");
                            intent.putExtra("swift_vid_state__", 11);
                            context.sendBroadcast(intent);
                        }
                        try {
                            Thread.sleep(500);
                        } catch (Exception ex) {
                            Log.d("ORLA", "dont do this" + ex.toString());
                        }
                    }
                    // Posts the completion notification under id 1, the same id the progress
                    // updates use.
                    notificationManager.notify(1, updateNotification(2, progress, numbersVideo,
                            getString(R.string.usr_msg_scan_completed)));
                } else {
                    // Reached when running is already false, for example when a stop broadcast
                    // arrived while the videos were being indexed.
                    notificationManager.notify(1, updateNotification(2, 0, 0, getString(R.string.usr_msg_grouping_completed)));
                }
                wakeLock.release();
            } else {
                // Reached when the start intent had no extras; no wake lock is taken on this path.
                notificationManager.notify(1, updateNotification(2, 0, 0, getString(R.string.usr_msg_grouping_crashed)));
                stopSelf();
            }
            // stopSelf(startId) stops the service only if no newer start command has arrived since
            // this one.
            stopSelf(message.arg1);
        }
    }

    public class ScanStopReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("N_UI_Serv", "some");
            // Sent by the notification's Stop action. Clearing running makes each classifier task
            // finish after its current video, which sets scanDone and ends the polling loop.
            if (intent.getAction().equals("_vid_scan_stop_")) {
                Log.d("N_UI_Serv", "stopping");
                running.set(false);
                stopSelf();
            }
        }
    }

    public class ClassifyThread extends Thread {
        public ArrayList<MediaGroup> videos;

        public ClassifyThread(ArrayList<MediaGroup> v) {
            videos = v;
        }

        @Override
        public void run() {
            // activeThreads counts the ClassifyThreads handed to the executor and not yet finished.
            // The thread that brings it back to 0 sets scanDone, which ends the polling loop in
            // handleMessage.
            classifyVideo(videos);
            activeThreads.addAndGet(-1);
            if (activeThreads.intValue() == 0) {
                scanDone.getAndSet(true);
            }
        }
    }

    /** Releases the retriever, ignoring the IOException that release() declares on newer platforms. */
    private static void release(MediaMetadataRetriever retriever) {
        try { retriever.release(); } catch (java.io.IOException ignored) { }
    }

    /**
     * Runs on an executor thread for one slice of the videos, with its own classifier instance.
     * While running is set, it samples up to 30 frames per video, scores each frame and writes
     * back a status row. A video that cannot be opened or has no readable duration is skipped
     * without a database update, so it stays unprocessed and is loaded again on the next scan. If
     * the classifier cannot be created, the method returns at once and ClassifyThread still
     * decrements activeThreads.
     */
    private void classifyVideo(final ArrayList<MediaGroup> videos) {
        Log.d("nude_debug", "MTNS : classifyVideo");
        Context context = getApplicationContext();
        AppSettings appSettings = AppSettings.getInstance(context);
        // 66 / 100 = 0.66, passed as the first argument of applyScores.
        float modelPercent = (float) 66 / 100;

        ImageClassifier classifier;
        int numOfVideos = videos.size();

        try {
            // GPU use is requested, NNAPI is turned on when the setting allows, and the thread
            // count is set to 4; the interpreter is recreated after these option changes.
            classifier = new FloatImageClassifier(context, appSettings.getModelId());
            classifier.useGpu();
            if (appSettings.useNnapi()) {
                classifier.tfliteOptions.setUseNNAPI(true);
                classifier.recreateInterpreter();
            }
            classifier.tfliteOptions.setNumThreads(4);
            classifier.recreateInterpreter();

        } catch (Exception ex) {
            Log.d("nude_debug", "FATAL : ImageClassifierFloatMobileNet FAILED!");
            return;
        }

        for (int i = 0; i < numOfVideos; ++i) {
            if (running.get()) {
                // Counted before the video is opened, so progress includes videos that are skipped
                // afterwards.
                processedCount.getAndAdd(1);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videos.get(i).path);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                    Log.d("snee", "ill : " + ex.toString());
                    release(retriever);
                    continue;
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                    Log.d("snee", "rt : " + ex.toString());
                    release(retriever);
                    continue;
                }

                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long duration = 0;
                try {
                    duration = Long.parseLong(time);
                } catch (Exception ex) {
                    Log.d("Orlass ", ex.toString());
                    release(retriever);
                    continue;
                }
                // Sample up to 30 evenly spaced frames (times in microseconds)
                final long interval = duration * 1000 / 31;
                long frametime = interval;
                for (int nc = 0; nc < 30; nc++) {

                    Bitmap bitmap = retriever.getFrameAtTime(frametime);
                    frametime += interval;
                    // A null frame ends sampling for this video; the status written below then
                    // reflects only the frames seen so far.
                    if (bitmap != null) {

                        // Each frame is scaled to 224 by 224 pixels before classification.
                        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 224, 224, true);
                        if (bitmap1 != null) {
                            Log.d("nude_debug", "bitmap not null");
                            final HashMap<String, Float> result = classifier.recognizeImage(bitmap1);
                            Log.d("nude_debug", "classifier.classifyFrame(bitmap);");
                            Float nudeValue = 0.0f;
                            Float bikiniValue = 0.0f;
                            Float selfie_nude = 0.0f;
                            // A label that is missing from the result map yields a null Float
                            // here.
                            Float nonNudeValue = result.get("non nude");
                            nudeValue = result.get("nude");
                            bikiniValue = result.get("bikini");
                            Float penisValue = result.get("penis");
                            Float pussyValue = result.get("pussy");
                            Float sexValue = result.get("sex");
                            MediaItem mediaItem = new MediaItem();
                            // The last two score arguments are always 0.
                            mediaItem.applyScores(modelPercent,
                                    nudeValue,
                                    nonNudeValue, bikiniValue, pussyValue, penisValue,
                                    sexValue, selfie_nude, selfie_nude);

                            videos.get(i).add(mediaItem);


                            // Only groups of type 0 count nude frames; such a group is marked nude
                            // once its count reaches requiredNudeFrames.
                            if (videos.get(i).groupType == 0) {
                                // status 1005 marks a nude frame
                                if (mediaItem.status == 1005) {
                                    videos.get(i).nudeFrameCount += 1;
                                }
                                if (videos.get(i).nudeFrameCount >=
                                        (videos.get(i).requiredNudeFrames)) {
                                    videos.get(i).nude = true;
                                }
                            }
                            Log.d("nude_debug", "RESULT : " + result.toString());
                            bitmap1.recycle();


                            // Stop once the video is nude or can no longer reach the threshold
                            if (videos.get(i).nude) {
                                break;
                            }
                            // Example of the early stop: after the frame with nc 26, three samples
                            // remain, so a group that still needs five nude frames stops here.
                            int nnumberleft = 30 - (nc + 1);
                            int toget = videos.get(i).requiredNudeFrames - videos.get(i).nudeFrameCount;
                            if (nnumberleft < toget) {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
                // Writes the result to the row whose id is the group's database id: status 1005 if
                // the group is nude, otherwise 1006. processed is set to 1 so the next scan's
                // query skips this row.
                MediaItem mediaItem = new MediaItem();
                mediaItem.mediaId = videos.get(i).id;
                if (videos.get(i).nude)
                    mediaItem.status = 1005;
                else mediaItem.status = 1006;
                mediaItem.imageLevel = (float) 1;
                mediaItem.processed = 1;

                imageDatabase.updateImage(mediaItem);

                release(retriever);

            }
            else{
                break;
            }
        }
        // Once every video is done or running is cleared, the interpreter is closed and its
        // references are dropped.
        classifier.tflite.close();
        classifier.tflite = null;
        classifier.gpuDelegate = null;
    }
}
