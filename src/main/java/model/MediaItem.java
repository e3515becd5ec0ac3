/*
 * Holds one photo or video with every field any list needs. Each constructor fills only the fields
 * its source provides and leaves the rest at Java defaults. applyScores turns classifier scores
 * into imageLevel and status.
 */
package model;

import android.net.Uri;

import java.io.File;

/**
 * One photo or video: a MediaStore row (gallery lists), a row of the scan table (NSFW lists) or a
 * file in the app's hidden folders (Hidden lists).
 */
public class MediaItem {

    public boolean selected;
    public boolean hidden;
    public File file;
    public String name;
    public String path;
    public Uri uri;
    // 0 image, 1 video
    public int type;
    public long size;
    // MediaStore _ID
    public int id;
    // row id in the scan table
    public int mediaId;
    public long bucketId;
    public int processed;
    // nude flag stored at insert (0/1)
    public int inappropriate;
    // 1005 nude, 1006 not nude, 0 unset
    public int status;
    public float imageLevel;
    // _med_time of the scan table
    public long timestamp;
    // DATE_ADDED, seconds
    public long date;
    public int position;
    public CategoryItem category;

    public MediaItem() {
    }

    public MediaItem(long bucketId, int processed, int inappropriate, Uri uri, long id, String path) {
        this.bucketId = bucketId;
        this.processed = processed;
        this.inappropriate = inappropriate;
        this.uri = uri;
        this.id = (int) id;
        this.path = path;
    }

    public MediaItem(File file, long id, Uri uri, String path, String name, long bucketId, long date) {
        this.file = file;
        this.id = (int) id;
        this.uri = uri;
        this.path = path;
        this.name = name;
        this.bucketId = bucketId;
        this.date = date;
        File parent = file.getParentFile();
        // The album key is the MediaStore bucket id when nonzero, else the parent folder path, and
        // the shown name is the folder name. For example, /sdcard/DCIM/Camera/a.png with bucket 0
        // gets key "/sdcard/DCIM/Camera" and name "Camera".
        String key = bucketId != 0 ? String.valueOf(bucketId) : (parent != null ? parent.getPath() : "");
        // A file with no parent gets an empty album name.
        this.category = new CategoryItem(parent != null ? parent.getName() : "", key);
    }

    public MediaItem(String name, String path, File file, int type) {
        this.name = name;
        this.path = path;
        this.file = file;
        this.type = type;
        // The size is read from disk here, so file must be non-null.
        this.size = file.length();
    }

    public Uri getUri() {
        // Prefers the stored content URI; items built from a file alone get a file URI, and an
        // item with neither returns null.
        return uri != null ? uri : (file != null ? Uri.fromFile(file) : null);
    }

    /**
     * The explicit classes (nude, pussy, penis, sex, hentai) are summed; that sum is the level and
     * marks the item nude (1005) when it reaches the threshold, else not nude (1006).
     */
    public boolean applyScores(float threshold, float nude, float nonNude, float bikini, float pussy,
                               float penis, float sex, float hentai, float drawing) {
        // For example, threshold 0.6 with nude 0.3 and sex 0.35 sums to 0.65, so status becomes
        // 1005 and the call returns true. A sum exactly at the threshold also counts as nude.
        float explicit = nude + pussy + penis + sex + hentai;
        imageLevel = explicit;
        status = explicit >= threshold ? 1005 : 1006;
        return status == 1005;
    }
}
