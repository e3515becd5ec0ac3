/*
 * Shows a long toast with the restore-failed message, using the Swift activity as context; it
 * touches Toast, so it must run on the UI thread.
 */
package t2;

import android.widget.Toast;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

/**
 * Run on the UI thread after an unhide in which some items could not be restored.
 */
public class ErrorRunnable implements Runnable {
    public final Swift swift;

    public ErrorRunnable(Swift swift) {
        this.swift = swift;
    }

    @Override
    public void run() {
        Toast.makeText(swift, swift.getString(R.string.usr_msg_restore_failed), Toast.LENGTH_LONG).show();
    }
}
