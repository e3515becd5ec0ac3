/*
 * Click handler for the intro screen; in mode 2 its only effect is to throw NullPointerException
 * if the activity reference is null, and other modes do nothing.
 */
package app.ui.listeners;

import android.view.View;

import lanroria.nude.clean.Screen.IntroActivity;

import java.util.Objects;

public class IntroClickListener implements View.OnClickListener {
    public final IntroActivity activity;
    public final int mode;

    public IntroClickListener(IntroActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 2) {
            Objects.requireNonNull(activity);
        }
    }
}
