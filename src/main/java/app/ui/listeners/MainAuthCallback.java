/*
 * Reacts to the result of a biometric or PIN check on the main screen, and a failure only shows a
 * toast. In mode 2 a success first turns the password flag on; onVerified then calls launchSwift,
 * while onFinishedVerify finishes the activity instead. In mode 1 both success callbacks call
 * launchSwift without touching the flag. Other modes ignore success.
 */
package app.ui.listeners;

import android.widget.Toast;

import auth.AuthCallbacks;
import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.MainActivity;

public class MainAuthCallback implements AuthCallbacks.BiometricCallback {
    public final MainActivity activity;
    public final int mode;

    public MainAuthCallback(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onBiometricFailed() {
        Toast.makeText(activity, activity.getString(R.string.usr_msg_bio_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVerified() {
        if (mode == 2) {
            activity.preferences.setPasswordEnabled(true);
            MainActivity.launchSwift(activity);
        } else if (mode == 1) {
            MainActivity.launchSwift(activity);
        }
    }

    @Override
    public void onPinFailed() {
        Toast.makeText(activity, activity.getString(R.string.usr_msg_pin_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinishedVerify() {
        if (mode == 2) {
            activity.preferences.setPasswordEnabled(true);
            activity.finish();
        } else if (mode == 1) {
            MainActivity.launchSwift(activity);
        }
    }
}
