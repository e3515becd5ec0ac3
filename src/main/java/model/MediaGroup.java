/*
 * Records one video under classification: its file, ids, sampled frames and nude verdict. The
 * number of frames that must be nude is worked out once, at construction, as a percentage of
 * SAMPLED_FRAMES.
 */
package model;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * One video being classified: the frames sampled from it and how many of them were nude.
 */
public class MediaGroup {

    // frames sampled per video
    public static final int SAMPLED_FRAMES = 30;

    public int id;
    public int groupType;
    public File file;
    public long mediaId;
    public Uri uri;
    public String path;
    public boolean nude;
    public int nudeFrameCount;
    public int requiredNudeFrames;
    public ArrayList<MediaItem> frames = new ArrayList<>();

    /**
     * nudePercent is the share of the sampled frames that must be nude for the video to be nude.
     */
    public MediaGroup(int groupType, int nudePercent, File file, long mediaId, Uri uri, String path, boolean nude) {
        this.groupType = groupType;
        // Rounded to the nearest frame: 50 percent gives 30 * 50 / 100 = 15, and 7 percent gives
        // 2.1, rounded to 2.
        this.requiredNudeFrames = Math.round(SAMPLED_FRAMES * nudePercent / 100f);
        this.file = file;
        this.mediaId = mediaId;
        this.uri = uri;
        this.path = path;
        this.nude = nude;
    }

    public void add(MediaItem frame) {
        // Frames are kept in the order added; nothing here checks the count against
        // SAMPLED_FRAMES.
        frames.add(frame);
    }
}
