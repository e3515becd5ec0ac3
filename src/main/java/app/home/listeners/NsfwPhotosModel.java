/*
 * View-model for a photo grid backed by ImageDatabase. items is the list shown through adapter,
 * and removing an entry also deletes it from the database when one is attached. updateLatestDate
 * records the newest timestamp among items. invalidate prunes entries whose files are gone and
 * holds busy true while it runs.
 */
package app.home.listeners;

import android.util.Log;

import app.gallery.PhotoAdapter;
import app.media.ImageDatabase;
import androidx.lifecycle.ViewModel;
import androidx.activity.OnBackPressedCallback;
import model.MediaItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds items with their selection state. busy is an AtomicBoolean, so its value is
 * shared safely between threads.
 */
public class NsfwPhotosModel extends ViewModel {

    public boolean selecting = false;
    public int lastIndex = -1;
    public boolean visible = true;
    public ArrayList<MediaItem> items;
    /**
     * Greatest item timestamp, or 0 when the list is empty; it is recomputed only by
     * updateLatestDate.
     */
    public long latestDate = 0;
    public ImageDatabase database;
    public PhotoAdapter adapter;
    public OnBackPressedCallback backCallback;
    public boolean resumed = false;
    public AtomicBoolean busy;

    public NsfwPhotosModel(){
        items = new ArrayList<>();
        busy = new AtomicBoolean(false);
    }


    /**
     * Needs adapter to be set; an out-of-range itemPosition throws before the adapter or database
     * is touched.
     */
    public void removeItem(int itemPosition) {
        ArrayList<MediaItem> arrayList = new ArrayList<>();

        Log.d("N_UI", "in removeItem");

        // The removed item goes into a one-element list for deleteImages. Without a database, it
        // is removed only from memory.
        arrayList.add(items.remove(itemPosition));

        adapter.notifyItemRangeRemoved(itemPosition,1);

        if (database != null)
            database.deleteImages(arrayList);
    }

    public void updateLatestDate(){
        if (items == null || items.size() == 0)
            latestDate = 0;
        else {
            // Starting at -1 means any timestamp of 0 or more replaces it. A null or empty list
            // gives 0. This reads timestamp, not date.
            latestDate = -1;
            for (MediaItem x : items)
                if (x.timestamp > latestDate)
                    latestDate = x.timestamp;
        }
    }
    public void endBusy(){
        busy.set(false);
    }
    public void beginBusy(){
        busy.set(true);
    }

    public void invalidate(){
        // Neither the adapter nor the database learns of the removals made here.
        beginBusy();
        //removing item(s) whose file
        //no longer exists
        for (int i = items.size() - 1; i >= 0; i--){
            if (!items.get(i).file.exists())
                items.remove(i);
        }
        endBusy();
    }
}
