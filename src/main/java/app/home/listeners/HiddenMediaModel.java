/*
 * View-model for a hidden-media grid that keeps two MediaItem lists plus selection state across
 * fragment recreation. Items arrive through addItem or addItems and are routed by type.
 * recyclerAdapter is notified only when an item lands in the list that mode currently shows.
 * getItems, getItem and removeItem all read mode at call time, so changing mode switches which
 * list they act on without moving any data.
 */
package app.home.listeners;

import android.util.Log;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.activity.OnBackPressedCallback;
import app.gallery.HiddenPhotoAdapter;
import model.MediaItem;

import java.util.ArrayList;

/**
 * Holds two lists, and mode chooses between them: 0 uses items and 1 uses hiddenItems. For any
 * other mode, getItems and getItem return null and removeItem removes nothing.
 */
public class HiddenMediaModel extends ViewModel {

    public boolean selecting = false;
    /**
     * -1 means no item is selected.
     */
    public int selectedPosition;
    public boolean allowSelectAll;
    public OnBackPressedCallback backCallback;
    public ArrayList<MediaItem> items;
    public ArrayList<MediaItem> hiddenItems;
    public int mode;
    public HiddenPhotoAdapter recyclerAdapter;

    public HiddenMediaModel() {
        new MutableLiveData<String>().setValue("This is home fragment");
        new ArrayList<>();
        selectedPosition = -1;
        allowSelectAll = true;
        items = new ArrayList<>();
        hiddenItems = new ArrayList<>();
        mode = 0;
    }

    /**
     * Items are routed by type, 0 to items and 1 to hiddenItems; any other type is dropped. The
     * adapter is told of an item only when it joins the list that mode shows, at its index there.
     */
    public void addItems(ArrayList<MediaItem> newItems) {
        // A null list throws here; an empty list changes nothing.
        for (MediaItem item : newItems) {
            switch (item.type) {
                case 0:
                    items.add(item);
                    // The adapter may not be attached yet; the item is stored either way.
                    if (recyclerAdapter != null && mode == 0) {
                        // items.size() - 1 is the index just appended, so adding to a list of 3
                        // items notifies position 3.
                        recyclerAdapter.notifyItemInserted(items.size() - 1);
                    }
                    break;
                case 1:
                    hiddenItems.add(item);
                    if (recyclerAdapter != null && mode == 1) {
                        recyclerAdapter.notifyItemInserted(hiddenItems.size() - 1);
                    }
                    break;
            }
        }
    }

    /**
     * Routes a single item the same way as addItems: type 0 goes to items, type 1 goes to
     * hiddenItems, and any other type is ignored without a notification.
     */
    public void addItem(MediaItem item) {
        switch (item.type) {
            case 0:
                items.add(item);
                if (recyclerAdapter != null && mode == 0) {
                    recyclerAdapter.notifyItemInserted(items.size() - 1);
                }
                break;
            case 1:
                hiddenItems.add(item);
                if (recyclerAdapter != null && mode == 1) {
                    recyclerAdapter.notifyItemInserted(hiddenItems.size() - 1);
                }
                break;
        }

    }

    /**
     * Returns the live list rather than a copy, so changes made through it are not reported to
     * recyclerAdapter.
     */
    public ArrayList<MediaItem> getItems() {
        if (mode == 0)
            return items;
        else if (mode == 1)
            return hiddenItems;
        return null;
    }

    /**
     * Unlike addItem, this needs recyclerAdapter to be set before it is called.
     */
    public void removeItem(int position) {
        if (mode == 0) {
            // position is both the list index and the adapter position, so the two must agree;
            // removal shifts later items down by one, which notifyItemRemoved passes on to the
            // adapter.
            items.remove(position);
            recyclerAdapter.notifyItemRemoved(position);
        } else if (mode == 1) {
            hiddenItems.remove(position);
            recyclerAdapter.notifyItemRemoved(position);
        }
        Log.d("N_UI", "out removeItem");
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the list of the current mode.
     */
    public MediaItem getItem(int position) {
        if (mode == 0)
            return items.get(position);
        else if (mode == 1)
            return hiddenItems.get(position);

        return null;
    }
}
