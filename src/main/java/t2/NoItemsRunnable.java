/*
 * Shows a short toast with the no-items-selected message, using the Swift activity as context; as
 * a Runnable it can be posted to the UI thread from background work.
 */
package t2;

import android.widget.Toast;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

/**
 * Run on the UI thread when a bulk action or share finds no selected item: tells the user so.
 */
public class NoItemsRunnable implements Runnable {
    public final Swift swift;

    public NoItemsRunnable(Swift swift) {
        this.swift = swift;
    }

    @Override
    public void run() {
        Toast.makeText(swift, swift.getString(R.string.usr_msg_no_items_selected), Toast.LENGTH_SHORT).show();
    }
}
