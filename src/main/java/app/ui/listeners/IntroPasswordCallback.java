/*
 * Handles a newly chosen password on the intro screen, only in mode 1. It stores the password but
 * leaves the password flag off, closes the current fragment, and then opens the PIN dialog with
 * mode 2, so enabling the flag is left to a later step.
 */
package app.ui.listeners;

import auth.AuthCallbacks;
import lanroria.nude.clean.Screen.IntroActivity;

public class IntroPasswordCallback implements AuthCallbacks.PasswordCallback {
    public final IntroActivity activity;
    public final int mode;

    public IntroPasswordCallback(IntroActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onPasswordSet(String password) {
        if (mode == 1) {
            activity.preferences.setPassword(password);
            activity.preferences.setPasswordEnabled(false);
            activity.getSupportFragmentManager().popBackStack();
            IntroActivity.showPinDialog(activity, true, 2);
        }
    }
}
