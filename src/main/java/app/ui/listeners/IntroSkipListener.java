package app.ui.listeners;

import lanroria.nude.clean.Screen.IntroActivity;
import app.media.ActionListener;

/**
 * Skipping the intro goes straight to the storage permission request.
 */
public class IntroSkipListener implements ActionListener {
    public final IntroActivity activity;

    public IntroSkipListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        IntroActivity.requestStoragePermission(activity, false);
    }
}
