package app.home.listeners;

import android.util.Log;

import androidx.lifecycle.ViewModel;
import androidx.activity.OnBackPressedCallback;
import app.gallery.SwiftVideoAdapter;
import app.media.ImageDatabase;
import model.MediaItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View-model for a database-backed video grid, the video twin of the photo variant. items feeds
 * adapter, and removeItem drops one entry and also deletes it through database when one is set.
 * updateLatestTimestamp records the newest timestamp, and invalidate prunes missing files while
 * busy is held true. Selection state lives in selecting, selectedPosition and allowSelectAll,
 * which start as false, -1 and true.
 */
public class NsfwVideosModel extends ViewModel {

    public boolean selecting = false;
    public int selectedPosition;
    public boolean allowSelectAll;
    public ArrayList<MediaItem> items;
    public SwiftVideoAdapter adapter;
    public OnBackPressedCallback backCallback;
    /**
     * Optional; when it is null, removeItem changes only the in-memory list.
     */
    public ImageDatabase database;

    /**
     * Stays 0 until updateLatestTimestamp runs.
     */
    public long latestTimestamp = 0;
    public boolean resumed = false;

    /**
     * Sets the greatest item timestamp, or 0 for a null or empty list; timestamps 5 and 9 give 9.
     * resumed is left unchanged.
     */
    public void updateLatestTimestamp() {
        if (items != null && items.size() != 0) {
            // Starts below any non-negative timestamp, so the first item always replaces it.
            latestTimestamp = -1;
            for (MediaItem item : items) {
                if (item.timestamp > latestTimestamp)
                    latestTimestamp = item.timestamp;
            }
        } else {
            latestTimestamp = 0;
        }
    }

    /**
     * Atomic, so a flag set on one thread is seen by readers on others.
     */
    public AtomicBoolean busy;

    public NsfwVideosModel() {
        selectedPosition = -1;
        allowSelectAll = true;
        items = new ArrayList<>();
        busy = new AtomicBoolean(false);
    }

    /**
     * Walks backwards so removing index i never shifts an unchecked item. The adapter is not
     * notified of these removals.
     */
    public void invalidate() {
        beginBusy();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!items.get(i).file.exists())
                items.remove(i);
        }
        endBusy();
    }

    /**
     * Needs adapter to be set. The item leaves the list and the adapter is notified before it
     * alone is passed to deleteImages.
     */
    public void removeItem(int position) {
        ArrayList<MediaItem> singleItem = new ArrayList<>();
        Log.d("N_UI", "in removeItem");
        singleItem.add(items.remove(position));
        adapter.notifyItemRemoved(position);
        if (database != null) {
            database.deleteImages(singleItem);
        }
    }

    public void beginBusy() {
        busy.set(true);
    }

    public void endBusy() {
        busy.set(false);
    }
}
