/*
 * Stores a password from the settings PIN dialog according to mode. Mode 1 saves it and reopens
 * the dialog with mode 2. Mode 2 only saves it. Mode 3 ignores the argument and clears the stored
 * password by saving null. The password flag is never changed here.
 */
package app.ui.listeners;

import auth.AuthCallbacks;
import lanroria.nude.clean.Screen.SettingsActivity;

public class SettingsPasswordCallback implements AuthCallbacks.PasswordCallback {
    public final SettingsActivity activity;
    public final int mode;

    public SettingsPasswordCallback(SettingsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onPasswordSet(String password) {
        if (mode == 1) {
            this.activity.appConfig.setPassword(password);
            activity.showPinDialog(true, 2);
        }  else if (mode == 2) {
            this.activity.appConfig.setPassword(password);
        }  else if (mode == 3) {
            this.activity.appConfig.setPassword(null);
        }
    }
}
