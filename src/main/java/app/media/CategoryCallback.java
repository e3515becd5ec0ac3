/*
 * Two no-argument callbacks; the implementations decide what each one shows.
 */
package app.media;

/**
 * Told by the album chips: refresh() after the album changed, showFileCount() on a long press.
 */
public interface CategoryCallback {
    void refresh();

    void showFileCount();
}
