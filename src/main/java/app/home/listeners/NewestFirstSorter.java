/*
 * Swapping the arguments makes Long.compare return 1 when obj2 is later. For example, dates 5 and
 * 9 give Long.compare(9, 5) = 1, so 9 sorts first. The model parameter is unused.
 */
package app.home.listeners;

import java.util.Comparator;

import model.MediaItem;

// Orders media items newest first
public class NewestFirstSorter implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        long date1 = ((MediaItem)obj2).date;
        long date2 = ((MediaItem)obj1).date;
        return Long.compare(date1, date2);
    }

    public NewestFirstSorter(HomePhotosModel model) {}
}
