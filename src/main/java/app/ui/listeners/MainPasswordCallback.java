/*
 * Saves a password chosen on the main screen. Mode 1 stores it with the flag off and chains into
 * the PIN dialog with mode 2, so the flag is not switched on at this step. Mode 2 stores it and
 * enables the flag at once. Other modes do nothing.
 */
package app.ui.listeners;

import auth.AuthCallbacks;
import lanroria.nude.clean.Screen.MainActivity;

public class MainPasswordCallback implements AuthCallbacks.PasswordCallback {
    public final MainActivity activity;
    public final int mode;

    public MainPasswordCallback(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onPasswordSet(String password) {
        if (mode == 1) {
            this.activity.preferences.setPassword(password);
            this.activity.preferences.setPasswordEnabled(false);
            this.activity.showPinDialog(true, 2);
        } else if (mode == 2) {
            this.activity.preferences.setPassword(password);
            this.activity.preferences.setPasswordEnabled(true);
        }
    }
}
