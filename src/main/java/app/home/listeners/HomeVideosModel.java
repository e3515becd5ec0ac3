/*
 * View-model behind the home video grid. It keeps the full items list, a filteredItems copy, the
 * tag list for the album strip, byte totals for both lists and a count. setItems, invalidate and
 * removeItem each keep list contents and totals in step, then call refreshSummary, which reports
 * the total and count to statusView with filter as the title. Videos attaches adapter and
 * statusView, and adapter must be in place before removeItem runs.
 */
package app.home.listeners;

import android.util.Log;

import app.gallery.SwiftVideoGridAdapter;
import app.media.AppSettings;
import app.media.MediaTypeTable;
import app.media.StatusView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.activity.OnBackPressedCallback;
import model.CategoryItem;
import model.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Holds the unfiltered items, a filtered list and byte totals for each. totalSize and count follow
 * items, while filteredSize follows filteredItems.
 */
public class HomeVideosModel extends ViewModel {
    //first list Component holds all
    //photos without any filter
    public ArrayList<MediaItem> items;
    /**
     * Album entries for the strip, built by setAlbums; null until setAlbums first runs.
     */
    public ArrayList<CategoryItem> tags;
    //other list Component holds a
    //copy of all items list
    public ArrayList<MediaItem> filteredItems;

    /**
     * Set by Videos in onCreateView; removeItem notifies it without a null check.
     */
    public SwiftVideoGridAdapter adapter;
    public OnBackPressedCallback backCallback;
    public boolean selecting = false;

    /**
     * Assigned in Videos.onCreate; until then refreshSummary only logs.
     */
    public StatusView statusView;

    /**
     * First visible grid position, saved in Videos.onStop and scrolled back to in the next
     * onCreateView; -1 means none is saved.
     */
    public int selectedIndex = -1;
    public int selectedCategory = 0;

    //Boolean Components identify current
    //state of the associated list
    public boolean visible = true;


    public double totalSize = 0;
    public double filteredSize = 0;
    public int count = 0;
    /**
     * Used as the summary title; it starts as "All", the same name as the entry setAlbums puts
     * first.
     */
    public String filter = "All";

    public boolean ready = false;

    public HomeVideosModel(){
        new MutableLiveData<String>().setValue("This is home fragment");
        items = new ArrayList<>();
        filteredItems = new ArrayList<>();

    }
    /**
     * The given list becomes items itself, with no copy, so later removals here also change the
     * caller's list. filteredItems gets its own list holding the same elements.
     */
    public void setItems(ArrayList<MediaItem> itemsList){
        items = itemsList;
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
        Log.d("N_UI", "size hrre "+items.size());
        totalSize = 0;
        count = itemsList.size();
        // Sizes are summed as a double; for example, two items of 1500 and 2500 give a totalSize
        // of 4000.
        for (MediaItem i : itemsList){
            totalSize+= i.size;
        }
        // With nothing filtered yet, filteredItems holds every item, so its total equals
        // totalSize.
        filteredSize = totalSize;
        refreshSummary();
    }

    /**
     * Prunes entries whose file no longer exists from both lists, adjusting filteredSize and
     * totalSize separately; the adapter is not notified.
     */
    public void invalidate() {
        // Both loops run backwards so that removing index i does not shift entries still to be
        // visited.
        for (int i = filteredItems.size() - 1; i >= 0; i--) {
            if (!filteredItems.get(i).file.exists()) {
                filteredSize -= filteredItems.get(i).size;
                filteredItems.remove(i);
            }
        }

        // The lists are pruned separately because filteredItems may hold a different subset or
        // order than items.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!items.get(i).file.exists()) {
                totalSize -= items.get(i).size;
                items.remove(i);
            }
        }
        count = items.size();
        refreshSummary();
    }

    /**
     * itemPosition indexes items; an index past the end throws on items.get before any total
     * changes.
     */
    public void removeItem(int itemPosition){
        Log.d("N_UI", "in removeItem");
        // The filtered entry is matched by id, not position, because the two lists' orders may
        // differ; only the first match is removed.
        int id = items.get(itemPosition).id;
        totalSize -= items.get(itemPosition).size;
        items.remove(itemPosition);
        for(int i = 0; i < filteredItems.size(); i++){
            if(filteredItems.get(i).id == id){
                filteredSize -= filteredItems.get(i).size;
                filteredItems.remove(i);
                break;
            }
        }
        // Notifies the adapter at itemPosition in items, which assumes the grid is showing items
        // in that order.
        adapter.notifyItemRangeRemoved(itemPosition,1);
        count = items.size();
        refreshSummary();
        Log.d("N_UI", "out removeItem");
    }

    /**
     * Rebuilds tags in a fixed order: "All" first, then the folder-matching tags in name order,
     * then the rest in name order.
     */
    public void setAlbums(TreeSet<CategoryItem> categories){
        tags = new ArrayList<>();
        tags.addAll(categories);
        // Tags are sorted by name (case-sensitive). Any tag whose lowercased name contains a
        // folder name is then moved to the front.
        Collections.sort(tags, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                String item1 = ((CategoryItem)obj1).name;
                String item2 = ((CategoryItem)obj2).name;
                return item1.compareTo(item2);
            }
        });
        ArrayList<CategoryItem> moveToTop = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++){
            // Only the tag name is lowercased; each folder name is matched as stored.
            String name = tags.get(i).name.toLowerCase();
            for (String dirName : MediaTypeTable.folderNames){
                if (name.contains(dirName)) {
                    CategoryItem item = tags.remove(i);
                    // Inserting each match at index 0 builds the list backwards, and the reverse
                    // below restores name order. For example, Camera then Screenshots becomes
                    // [Screenshots, Camera], then [Camera, Screenshots].
                    moveToTop.add(0,item);
                    // the next tag has moved into this position
                    i--;
                    break;
                }

            }

        }
        Collections.reverse(moveToTop);
        tags.addAll(0,moveToTop);
        // "All" always ends up first, ahead of the moved folder tags.
        tags.add(0,new CategoryItem("All", "All"));
        Log.d("N_UI", ""+categories.size());
        Log.d("N_UI", categories.toString());
    }

    /**
     * Each call replaces both the title and the description. Until statusView is attached, nothing
     * is shown.
     */
    public void refreshSummary(){
        if (statusView != null) {
            // totalSize is truncated to long; the summary always shows the unfiltered total and
            // count, never filteredSize.
            statusView.showDescription(AppSettings.formatSize((long) totalSize)+" | "+count);
            statusView.showTitle(filter);
        }
        else Log.d("FCUK", "IN ELSE");
    }
}
