/*
 * View-model behind the home photo grid. It holds the shown list, a parallel originalItems copy,
 * the category list for the album strip, and running byte totals and a count. setItems installs a
 * list, while removeItem and invalidate shrink both lists and keep the totals in step. Each of
 * these ends in refreshStatus, which pushes the size-and-count summary and the category name to
 * view when one is attached. setAlbums builds the ordered category list on its own.
 */
package app.home.listeners;

import android.util.Log;

import app.gallery.CategoryAdapter;
import app.gallery.SwiftImageAdapter;
import app.media.AppSettings;
import app.media.MediaTypeTable;
import app.media.StatusView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.activity.OnBackPressedCallback;
import model.CategoryItem;
import model.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Keeps two lists. items is the shown and sortable list, and originalItems is the copy made in
 * setItems. totalSize and originalTotalSize track their size sums, and count mirrors items.size().
 */
public class HomePhotosModel extends ViewModel {

    public OnBackPressedCallback backCallback;
    /**
     * Must be set before removeItem is called, since removeItem notifies it without a null check.
     */
    public SwiftImageAdapter thumbnails;
    public CategoryAdapter categoryAdapter;
    public StatusView view;
    public ArrayList<MediaItem> items, originalItems;
    public ArrayList<CategoryItem> categories;
    public boolean initialized, selecting = false;
    public int lastPosition = -1, selectedCategory = 0;
    public boolean showAll = true;
    /**
     * Sums of item sizes, kept as double and truncated to long only when displayed.
     */
    public double totalSize = 0, originalTotalSize = 0;
    public int count = 0;
    /**
     * Shown as the title by refreshStatus.
     */
    public String category = "All";

    public HomePhotosModel() {
        new MutableLiveData<String>().setValue("This is home fragment");
        initialized = false;
        items = new ArrayList<>();
        originalItems = new ArrayList<>();
        categories = new ArrayList<CategoryItem>();

    }

    /**
     * del is an index into items, not an id. Only the first originalItems entry with the same id
     * is removed. An out-of-range del throws on items.get before anything changes.
     */
    public void removeItem(int del) {
        Log.d("N_UI", "in removeItem");
        // id and size are read before the removal, because items.remove shifts later entries into
        // index del.
        int id = items.get(del).id;
        totalSize -= items.get(del).size;
        items.remove(del);
        for (int i = 0; i < originalItems.size(); i++) {
            if (originalItems.get(i).id == id) {
                originalTotalSize -= originalItems.get(i).size;
                originalItems.remove(i);
                break;
            }
        }
        count = items.size();
        // Notifies one removed row at del; thumbnails must already be attached.
        thumbnails.notifyItemRangeRemoved(del, 1);
        refreshStatus();
        Log.d("N_UI", "out removeItem");
    }

    public void setItems(ArrayList<MediaItem> items) {
        // items keeps the caller's list, while originalItems is a new copy. Reordering items
        // therefore leaves originalItems in its old order.
        this.items = items;
        this.originalItems = new ArrayList<>();
        this.originalItems.addAll(items);
        Log.d("N_UI", "size hrre " + this.items.size());
        totalSize = 0;
        count = items.size();
        // Sizes 100 and 250 give totalSize 350, and originalTotalSize is set to the same 350.
        for (MediaItem item : items)
            totalSize += item.size;

        originalTotalSize = totalSize;
        refreshStatus();
    }

    /**
     * thumbnails is not notified of removals made here; only count and the status text are
     * refreshed.
     */
    public void invalidate() {
        // Walks backwards so removing index i does not shift the entries still to be checked. Each
        // list drops the entries whose file no longer exists.
        for (int i = originalItems.size() - 1; i >= 0; i--) {

            if (!originalItems.get(i).file.exists()) {
                originalTotalSize -= originalItems.get(i).size;
                originalItems.remove(i);
            }
        }
        for (int i = items.size() - 1; i >= 0; i--)
            if (!items.get(i).file.exists()) {
                totalSize -= items.get(i).size;
                items.remove(i);
            }

        count = items.size();
        refreshStatus();
    }

    /**
     * Replaces categories with a new list built from catList; the TreeSet itself is left
     * unchanged.
     */
    public void setAlbums(TreeSet<CategoryItem> catList) {
        categories = new ArrayList<>();
        categories.addAll(catList);
        // Sorted by name before the folder-key entries are pulled forward.
        Collections.sort(categories, new Comparator<CategoryItem>() {
            @Override
            public int compare(CategoryItem o1, CategoryItem o2) {
                // The comparison is case-sensitive, so upper-case names sort first: "Zoo" comes
                // before "apple".
                return o1.name.compareTo(o2.name);
            }
        });

        // Categories whose name contains a known folder key are moved to the front
        ArrayList<CategoryItem> common = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            // Only the category name is lowercased before matching; each key from
            // MediaTypeTable.folderNames is used as stored.
            String category = categories.get(i).name.toLowerCase();
            for (String key : MediaTypeTable.folderNames) {
                if (category.contains(key)) {
                    // i-- re-examines the index the next entry slid into, and break stops at the
                    // first matching key, so each entry is moved only once.
                    common.add(0, categories.remove(i)); i--; break;
                }
            }
        }

        // common was filled by inserting at index 0, so reversing it puts those entries back in
        // name order.
        Collections.reverse(common);
        categories.addAll(0, common);

        // "All" is added last so it always stays at index 0.
        categories.add(0, new CategoryItem("All", "All"));
        Log.d("N_UI", "" + catList.size());
        Log.d("N_UI", catList.toString());
    }

    /**
     * When view is null nothing is shown. The summary is the formatted size of totalSize truncated
     * to long, then " | " and count.
     */
    public void refreshStatus() {
        if(view!=null) {
            // For example, a totalSize of 2048.9 is passed to formatSize as 2048, and " | 5"
            // follows it for five items.
            view.showDescription(AppSettings.formatSize((long) totalSize) + " | " + count);
            view.showTitle(category);
        }
        else Log.d("FCUK", "IN ELSE");
    }
}
