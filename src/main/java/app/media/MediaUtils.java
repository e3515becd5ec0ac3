/*
 * Reads, moves and deletes image and video entries in the shared MediaStore. loadImages and
 * loadVideos query the external collections and walk the cursor from its last row backwards,
 * building MediaItem lists and adding each item's category to a set supplied by the caller.
 * hideItem copies an entry's bytes into a caller-given folder and then deletes the store row.
 * restoreImage and restoreVideo do the reverse: they insert a new row under a unique name, write
 * the file into it, and delete the file only when the written size matches. The delete helpers
 * report a count or success.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import lanroria.nude.clean.swift.Swift;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.TreeSet;

import app.home.listeners.HomePhotosModel;

import androidx.appcompat.app.AppCompatActivity;

import model.MediaItem;

import model.CategoryItem;

public class MediaUtils {

    public static final int TYPE_IMAGE = 0;
    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


    /**
     * Makes two passes: the first counts selected items so progress can show a total, and the
     * second deletes them. Progress is published only for successful deletes, so with 3 selected
     * and the second failing, the messages are "Deleting 1/3" and "Deleting 2/3", and the method
     * returns 2.
     */
    public static int deleteSelected(ContentResolver resolver, ArrayList<MediaItem> itemList, ProgressPublisher listener) {
        int totalItems = 0;
        int deletedItemsCount = 0;

        for (MediaItem item : itemList) {
            if (item.selected) {
                totalItems++;
            }
        }
        for (MediaItem item : itemList) {
            if (item.selected) {
                int count = resolver.delete(item.getUri(), null, null);
                if (count > 0) {
                    deletedItemsCount++;
                    listener.publishMessage("Deleting " + deletedItemsCount + "/" + totalItems);
                }
            }

        }
        return deletedItemsCount;
    }

    /**
     * ctx must be a Swift activity, because it is cast to Swift for the ViewModelProvider; any
     * other activity throws ClassCastException.
     */
    public static ArrayList loadImages(AppCompatActivity ctx, TreeSet categories) {

        ArrayList<MediaItem> itemsList = new ArrayList<>();
        boolean isScoped = AppSettings.isScopedStorage();
        HomePhotosModel model = new ViewModelProvider((Swift) ctx).get(HomePhotosModel.class);

        String[] projection = new String[]{

                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE,

        };
        // Without scoped storage, BUCKET_ID is left out of the projection, and bucketID stays 0
        // for every item.
        if (!isScoped) {
            projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.SIZE,

            };
        }

        // No selection or sort order is given, so rows come in whatever order the provider
        // returns.
        Cursor cursor = ctx.getContentResolver().query(IMAGE_URI, projection, null, null, null);

        int columnPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int columnId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        int columnName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        int columnDate = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
        int columnSize = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

        int columnBucketId = 0;
        int counter = 0;

        if (isScoped) {
            columnBucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
        }
        Log.d("timebug", "before while");

        long startTime = System.currentTimeMillis();
        // Walking backwards from the last row reverses the provider's order. position records each
        // item's index in the returned list, starting at 0.
        if (cursor.moveToLast()) {
            do {
                String path = cursor.getString(columnPath);
                Log.d("SwiftMediaUtils", "V : " + IMAGE_URI.toString() + cursor.getString(columnId));
                Log.d("SwiftMediaUtils", "abs : " + path);

                long bucketID = 0L;

                if (isScoped) {
                    bucketID = cursor.getLong(columnBucketId);
                }

                long id = cursor.getLong(columnId);
                long date = cursor.getLong(columnDate);
                String name = cursor.getString(columnName);
                File file = new File(path);

                long size = cursor.getLong(columnSize);

                // The content Uri is the collection Uri with "/" and the row id appended; for
                // example, id 42 becomes .../images/media/42.
                MediaItem image = new MediaItem(file, id, Uri.parse(IMAGE_URI.toString() + "/" + id), path, name, bucketID, date);
                image.position = counter;
                // TYPE_IMAGE (0) marks an image. loadVideos sets 1.
                image.type = TYPE_IMAGE;
                image.size = size;
                itemsList.add(image);
                // Because categories is a TreeSet, duplicate categories collapse into one, and the
                // elements must be mutually comparable.
                categories.add(image.category);
                counter++;

            } while (cursor.moveToPrevious());

            Log.d("timebug", "" + (System.currentTimeMillis() - startTime));
        }

        cursor.close();
        return itemsList;
    }


    /**
     * Follows the same steps as loadImages against the video collection, except that it takes any
     * Context and skips small files.
     */
    public static ArrayList<MediaItem> loadVideos(Context cntx, TreeSet<CategoryItem> categories) {
        ArrayList<MediaItem> images = new ArrayList<>();
        boolean isScoped = AppSettings.isScopedStorage();

        String[] projection = new String[]{

                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE,

        };
        if (!isScoped) {
            projection = new String[]{

                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.SIZE,


            };
        }

        Cursor cursor = cntx.getContentResolver().query(VIDEO_URI, projection, null, null, null);

        int columnPath = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int columnId = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int columnName = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        int columnDate = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED);
        int columnSize = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        int counter = 0, columnBucketId = 0;

        if (isScoped) {
            columnBucketId = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID);
        }
        if (cursor.moveToLast()) {
            do {
                String path = cursor.getString(columnPath);
                long bucketID = 0L;
                if (isScoped) {
                    bucketID = cursor.getLong(columnBucketId);
                }
                long id = cursor.getLong(columnId);
                long date = cursor.getLong(columnDate);
                String name = cursor.getString(columnName);
                File file = new File(path);
                long size = cursor.getLong(columnSize);
                // Skip videos of 1 KB or less
                if (file.length() > 1024) {
                    MediaItem image = new MediaItem(file, id, Uri.parse(VIDEO_URI.toString() + "/" + id), path, name, bucketID, date);
                    image.position = counter;
                    image.size = size;
                    image.type = 1;
                    images.add(image);
                    categories.add(image.category);
                    counter++;
                }

            } while (cursor.moveToPrevious());
        }


        cursor.close();
        return images;
    }

    /**
     * Opens the source read-only, copies it in 1 KB chunks into a free name under albumPath, and
     * then deletes the MediaStore row. Returns a MediaItem for the new file, or null if any step
     * throws.
     */
    public static MediaItem hideItem(ContentResolver resolver, MediaItem item, String albumPath) {
        try {
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(item.getUri(), "r", null);
            try {
                String fileName = item.name;
                File targetFile = new File(albumPath + "/" + fileName);
                // Keeps adding a fresh millisecond prefix until the name is free; for example, if
                // "a.jpg" exists it tries "<millis>_a.jpg".
                while (targetFile.exists()) {
                    targetFile = new File(albumPath + "/" + System.currentTimeMillis() + "_" + fileName);
                    Log.d("N_UI", " looping...");
                }

                FileOutputStream out = new FileOutputStream(targetFile);
                FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());

                byte[] buffer = new byte[1024];
                int read;
                while ((read = fis.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                pfd.close();
                // The row is deleted only after the output stream has been closed, so it is
                // removed only once the copy has been written. The count returned by delete is
                // ignored.
                resolver.delete(item.getUri(), null, null);


                return new MediaItem(targetFile.getName(), targetFile.getAbsolutePath(), targetFile, item.type);
            } catch (FileNotFoundException e) {
                Log.d("N_UI", e.toString());
            } finally {
                if (pfd != null) {
                    pfd.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("N_UI", e.toString());
        }
        return null;
    }

    /**
     * Uses VOLUME_EXTERNAL_PRIMARY above API 28 and VOLUME_EXTERNAL otherwise. Returns true only
     * when the new entry's size equals the hidden file's length, and only in that case is the
     * hidden file deleted. Any exception leads to a return of false.
     */
    static public boolean restoreImage(ContentResolver resolver, MediaItem item) {
        Uri collection;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }

        File file = item.file;

        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, uniqueName(file.getName()));
        Uri insertUri = resolver.insert(collection, cv);

        boolean deletable = false;
        try {

            ParcelFileDescriptor pfd = resolver.openFileDescriptor(insertUri, "w", null);

            try (FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                 FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = fis.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                Log.d("sta6k", "pfd size : " + pfd.getStatSize() + " file size : " + file.length());
                // Size equality is the only check. For example, 2,048,000 bytes on both sides
                // marks the copy as complete.
                if (pfd.getStatSize() == file.length()) {
                    deletable = true;
                }
                pfd.close();

                if (deletable) {
                    file.delete();
                }
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } finally {

                if (pfd != null) {

                    pfd.close();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            return false;

        }

        if (deletable) {
            // Writes the same values, the unique display name, to the inserted row again, and only
            // after a verified copy.
            resolver.update(insertUri, cv, null, null);
        }
        return deletable;
    }

    /**
     * Performs the same steps as restoreImage against the video collection.
     */
    static public boolean restoreVideo(ContentResolver resolver, MediaItem item) {
        Uri collection;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }

        File file = item.file;

        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, uniqueName(file.getName()));
        Uri insertUri = resolver.insert(collection, cv);

        boolean deletable = false;
        try {

            ParcelFileDescriptor pfd = resolver.openFileDescriptor(insertUri, "w", null);

            try (FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                 FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = fis.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                Log.d("sta6k", "pfd size : " + pfd.getStatSize() + " file size : " + file.length());
                if (pfd.getStatSize() == file.length()) {
                    deletable = true;
                }
                pfd.close();

                if (deletable) {
                    file.delete();
                }
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } finally {

                if (pfd != null) {

                    pfd.close();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            return false;

        }

        if (deletable) {
            resolver.update(insertUri, cv, null, null);
        }
        return deletable;
    }

    /**
     * Returns true when the resolver reports at least one removed row.
     */
    public static boolean deleteItem(ContentResolver resolver, MediaItem item) {
        return resolver.delete(item.getUri(), null, null) > 0;
    }

    /**
     * Adds a System.nanoTime prefix and an underscore to the name. Names longer than 64 characters
     * keep only their last 48, so the extension survives: a 70-character name becomes "<nanos>_"
     * followed by its last 48 characters. null and empty names are returned unchanged.
     */
    static public String uniqueName(String name) {
        String modifiedName;
        if (name == null || name.isEmpty()) {
            return name;
        }

        if (name.length() > 64) {
            modifiedName = System.nanoTime() + "_" + name.substring((name.length() - 48));
        } else {
            modifiedName = System.nanoTime() + "_" + name;
        }
        return modifiedName;
    }
}
