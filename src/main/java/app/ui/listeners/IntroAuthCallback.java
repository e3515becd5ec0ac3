/*
 * Reacts to the result of a biometric or PIN check on the intro screen. A failure only shows a
 * short toast. A success acts only in mode 2, where it first turns the password flag on; any other
 * mode makes both success callbacks do nothing.
 */
package app.ui.listeners;

import android.content.Intent;
import android.widget.Toast;

import auth.AuthCallbacks;
import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.IntroActivity;
import lanroria.nude.clean.Screen.MainActivity;

public class IntroAuthCallback implements AuthCallbacks.BiometricCallback {
    public final IntroActivity activity;
    public final int mode;

    public IntroAuthCallback(IntroActivity activity, int mode) {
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
            // onVerified drops the top fragment and rebuilds the intro activity, while
            // onFinishedVerify starts MainActivity and finishes the intro instead.
            activity.getSupportFragmentManager().popBackStack();
            activity.recreate();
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
            activity.startActivity(new Intent(activity.getApplicationContext(),MainActivity.class));
            activity.finish();
        }
    }
}
