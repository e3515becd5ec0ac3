/*
 * Orders MediaItems by date, newest first, by swapping the operands before Long.compare. The model
 * passed to the constructor is ignored.
 */
package app.home.listeners;

import java.util.Comparator;

import model.MediaItem;

public class DateDescSorter implements Comparator {
    public int compare(Object obj1, Object obj2) {
        long date1 = ((MediaItem)obj2).date;
        long date2 = ((MediaItem)obj1).date;
        return Long.compare(date1, date2);
    }

    public DateDescSorter(HomeVideosModel model) {}
}
