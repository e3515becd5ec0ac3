/*
 * Finishes the main activity on click. In mode 2 it first sets the password flag to false, the
 * opposite of a mode 2 success in MainAuthCallback.
 */
package app.ui.listeners;

import android.view.View;

import lanroria.nude.clean.Screen.MainActivity;

public class MainCloseListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public MainCloseListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode =  mode;
    }

    @Override
    public void onClick(View view) {
       if (mode == 2) {
           activity.preferences.setPasswordEnabled(false);
       }
       activity.finish();
    }
}
