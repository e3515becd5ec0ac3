/*
 * On click, mode 3 sets the password flag on and mode 2 sets it off; with these numbers this
 * listener enables on 3 and disables on 2. In every mode it then finishes the settings activity.
 */
package app.ui.listeners;

import android.view.View;

import lanroria.nude.clean.Screen.SettingsActivity;

public class SettingsConfirmListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int mode;

    public SettingsConfirmListener(SettingsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 3) {
            activity.appConfig.setPasswordEnabled(true);
        } else if (mode == 2) {
            activity.appConfig.setPasswordEnabled(false);
        }
        activity.finish();
    }
}
