/*
 * Base class for the pages of a pager. Subclasses report the page count, create and destroy pages,
 * and say whether a view belongs to a page object. notifyDataChanged signals a change through two
 * routes: first the single observer field, then every observer registered on the shared
 * observable.
 */
package app.paging;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

// Base adapter that supplies the pages of a pager.
public abstract class PageAdapter {

    public final DataSetObservable observable = new DataSetObservable();

    public abstract int pageCount();

    /**
     * Returns -1 by default; subclasses override it to give an item's page position.
     */
    public int itemPosition(Object item) {
        return -1;
    }

    public abstract boolean isPageView(View view, Object item);

    public abstract Object createPage(ViewGroup container, int position);

    public abstract void destroyPage(ViewGroup container, int position, Object obj);

    /**
     * Returns null and keeps no state by default; restoreState below is likewise a no-op.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable p, ClassLoader loader) {

    }

    public void notifyDataChanged() {
        // The observer is read and called inside a lock on this adapter.
        synchronized (this) {
            if (observer != null)
                observer.onChanged();
        }
        // The observable is notified after the lock is released, so its observers run outside it.
        observable.notifyChanged();
    }

    /**
     * A single observer called directly by notifyDataChanged; null means none is set, in which
     * case only the observable is notified.
     */
    public DataSetObserver observer;
}
