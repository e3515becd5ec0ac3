/*
 * Single-method callback that takes nothing and returns nothing.
 */
package app.media;

/**
 * Runs when the user confirms a dialog.
 */
public interface ActionListener {
    void onAction();
}
