// Stand-in for the device's MediaStore provider (authority "media"); there is no device here. The start command
// and the tests register it (Robolectric.setupContentProvider(MediaStoreProvider.class, "media")) after pointing it
// at a folder with setRoot(File). It indexes the image and video files under that folder as two collections
// (content://media/<volume>/images/media and .../video/media; their thumbnails collections hold no rows), deletes
// the file with its row, lets restores insert a new file and write it through openFileDescriptor, and answers
// MediaStore.createWriteRequest's call with a PendingIntent; the user's consent to it is delivered by the host
// (RESULT_OK to onActivityResult).
package media;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    // media_type values, as MediaStore.Files.FileColumns uses them
    static final int IMAGE = 1, VIDEO = 3;
    static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic"};
    static final String[] VIDEO_EXT = {"mp4", "3gp", "3gpp", "mkv", "webm", "mov", "avi", "m4v", "mpg", "mpeg"};
    // the method and result key android.provider.MediaStore.createWriteRequest uses
    static final String WRITE_REQUEST = "create_write_request", RESULT = "result";

    private static File root;
    private SQLiteDatabase db;

    /** The folder whose images and videos make up the collections (default: the external storage folder). */
    public static void setRoot(File folder) {
        root = folder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, media_type INTEGER,"
                    + " mime_type TEXT, _display_name TEXT, relative_path TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, _size INTEGER, is_pending INTEGER DEFAULT 0)");
        }
        return db;
    }

    private static File root() {
        return root != null ? root : Environment.getExternalStorageDirectory();
    }

    /** Indexes each image or video file under the root, as the device's media scanner does. */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // apps' own folders (Android/data, Android/media) are not media collections
            if (f.isDirectory()) {
                if (!(f.getName().equals("Android") && dir.equals(root()))) scan(f);
            } else if (mediaType(f.getName()) != 0) {
                ContentValues cv = describe(f);
                cv.put("date_added", f.lastModified() / 1000);
                if (db().insertWithOnConflict("files", null, cv, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
                    // already indexed: the size and date follow what was written since
                    ContentValues now = new ContentValues();
                    now.put("_size", f.length());
                    now.put("date_modified", f.lastModified() / 1000);
                    db().update("files", now, "_data=?", new String[]{f.getAbsolutePath()});
                }
            }
        }
    }

    private static int mediaType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String e : IMAGE_EXT) if (e.equals(ext)) return IMAGE;
        for (String e : VIDEO_EXT) if (e.equals(ext)) return VIDEO;
        return 0;
    }

    private static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        int type = mediaType(name);
        if (type == IMAGE) return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        if (type == VIDEO) return "video/" + (ext.equals("3gp") ? "3gpp" : ext);
        return null;
    }

    /** The columns that follow from the file itself. */
    private static ContentValues describe(File f) {
        ContentValues cv = new ContentValues();
        File parent = f.getParentFile();
        cv.put("_data", f.getAbsolutePath());
        cv.put("media_type", mediaType(f.getName()));
        cv.put("mime_type", mimeType(f.getName()));
        cv.put("_display_name", f.getName());
        cv.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        cv.put("bucket_display_name", parent.getName());
        cv.put("date_modified", f.lastModified() / 1000);
        cv.put("_size", f.length());
        return cv;
    }

    /** content://media/<volume>/(images|video)/media[/<id>] gives {media_type, id or -1}. */
    private static long[] parse(Uri uri) {
        List<String> s = uri.getPathSegments();
        // The volume segment is never checked, so any volume name reaches the same rows, whereas
        // the real MediaStore rejects a volume it does not know.
        if (s.size() < 3 || !s.get(2).equals("media")) throw new IllegalArgumentException("Unknown URI " + uri);
        int type = s.get(1).equals("images") ? IMAGE : s.get(1).equals("video") ? VIDEO : 0;
        if (type == 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return new long[]{type, s.size() > 3 ? Long.parseLong(s.get(3)) : -1};
    }

    /** The rows a URI and an optional selection name; returns the WHERE clause and fills args. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        long[] t = parse(uri);
        String where = "media_type=?";
        args.add(String.valueOf(t[0]));
        if (t[1] >= 0) {
            where += " AND _id=?";
            args.add(String.valueOf(t[1]));
        }
        if (selection != null) where += " AND (" + selection + ")";
        if (selectionArgs != null) for (String a : selectionArgs) args.add(a);
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> s = uri.getPathSegments();
        // .../images/thumbnails and .../video/thumbnails: a phone that has stored no thumbnails answers with no rows
        if (s.size() >= 3 && s.get(2).equals("thumbnails") && (s.get(1).equals("images") || s.get(1).equals("video")))
            return new MatrixCursor(projection != null ? projection : new String[]{"_id", "_data"});
        // The whole root is rescanned on every query, so a file written straight to disk shows up
        // at once, whereas the real MediaStore lists it only after the media scanner has run.
        scan(root());
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        // Rows come back whatever their is_pending value, while the real MediaStore leaves pending
        // items out of queries by default.
        return db().query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        Cursor c = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Creates the file root/RELATIVE_PATH/DISPLAY_NAME (a free name) and its row. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long type = parse(uri)[0];
        String name = values.getAsString("_display_name");
        if (name == null) name = System.currentTimeMillis() + (type == IMAGE ? ".jpg" : ".mp4");
        String relative = values.getAsString("relative_path");
        if (relative == null) relative = type == IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
        File dir = new File(root(), relative);
        dir.mkdirs();
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        for (int n = 1; file.exists(); n++)
            file = new File(dir, dot > 0 ? name.substring(0, dot) + " (" + n + ")" + name.substring(dot) : name + " (" + n + ")");
        try {
            if (!file.createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        ContentValues cv = describe(file);
        cv.put("media_type", type);
        cv.put("relative_path", relative);
        cv.put("date_added", System.currentTimeMillis() / 1000);
        if (values.containsKey("is_pending")) cv.put("is_pending", values.getAsInteger("is_pending"));
        long id = db().insert("files", null, cv);
        return id < 0 ? null : uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    /** A new display name renames the file; IS_PENDING is taken as given; size and date follow the file as written. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        int count = 0;
        // No ownership check is made, and only _display_name and is_pending are read from values;
        // the real MediaStore refuses other apps' items without the user's consent and moves the
        // file when relative_path changes.
        for (String[] row : rows(where, args)) {
            File f = new File(row[1]);
            ContentValues cv = new ContentValues();
            String name = values == null ? null : values.getAsString("_display_name");
            if (name != null && !name.equals(f.getName()) && f.renameTo(new File(f.getParentFile(), name))) {
                f = new File(f.getParentFile(), name);
                cv.put("_data", f.getAbsolutePath());
                cv.put("_display_name", name);
            }
            cv.put("_size", f.length());
            cv.put("date_modified", f.lastModified() / 1000);
            if (values != null && values.containsKey("is_pending")) cv.put("is_pending", values.getAsInteger("is_pending"));
            count += db().update("files", cv, "_id=?", new String[]{row[0]});
        }
        return count;
    }

    /** Removes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        // Files are deleted with no ownership check, whereas the real MediaStore needs the user's
        // consent before it removes items another app owns.
        for (String[] row : rows(where, args)) new File(row[1]).delete();
        return db().delete("files", where, args.toArray(new String[0]));
    }

    private List<String[]> rows(String where, List<String> args) {
        List<String[]> rows = new ArrayList<>();
        Cursor c = db().query("files", new String[]{"_id", "_data"}, where, args.toArray(new String[0]), null, null, null);
        while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1)});
        c.close();
        return rows;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> args = new ArrayList<>();
        List<String[]> rows = rows(where(uri, null, null, args), args);
        if (rows.isEmpty()) throw new FileNotFoundException("No item at " + uri);
        return ParcelFileDescriptor.open(new File(rows.get(0)[1]), ParcelFileDescriptor.parseMode(mode));
    }

    /** MediaStore.createWriteRequest: the answer is a PendingIntent that asks the user, carrying the request's extras. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only the write request is answered; the delete, trash and favorite requests that the
        // real MediaStore also handles fall to ContentProvider's default, which returns null.
        if (!WRITE_REQUEST.equals(method)) return super.call(method, arg, extras);
        Intent intent = new Intent("media." + method);
        if (extras != null) intent.putExtras(extras);
        Bundle result = new Bundle();
        result.putParcelable(RESULT, PendingIntent.getActivity(getContext(), 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }
}
