/*
 * Reacts to the result of a biometric or PIN check on the settings screen, where the mode says
 * what the check was for. A failure only shows a toast. In mode 1 a success reopens the PIN dialog
 * with first argument false and mode 1. Mode 2 turns the password flag on and mode 3 turns it off,
 * and both then finish the activity. onVerified and onFinishedVerify act the same for each mode.
 */
package app.ui.listeners;

import android.widget.Toast;

import auth.AuthCallbacks;
import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.SettingsActivity;

public class SettingsAuthCallback implements AuthCallbacks.BiometricCallback {
    public final SettingsActivity activity;
    public final int mode;

    public SettingsAuthCallback(SettingsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onBiometricFailed() {
        Toast.makeText(activity, activity.getString(R.string.usr_msg_bio_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVerified() {
        if (mode == 1) {
            activity.showPinDialog(false, 1);
        } else if (mode == 2) {
            this.activity.appConfig.setPasswordEnabled(true);
            activity.finish();
        } else if (mode == 3) {
            this.activity.appConfig.setPasswordEnabled(false);
            activity.finish();
        }
    }

    @Override
    public void onPinFailed() {
        Toast.makeText(activity, activity.getString(R.string.usr_msg_pin_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinishedVerify() {
        if (mode == 1) {
            this.activity.showPinDialog(false, 1);
        } else if (mode == 2) {
            this.activity.appConfig.setPasswordEnabled(true);
            activity.finish();
        } else if (mode == 3) {
            this.activity.appConfig.setPasswordEnabled(false);
            activity.finish();
        }
    }
}
