package app.ui.listeners;

import lanroria.nude.clean.Screen.IntroActivity;
import app.media.ActionListener;

/**
 * Asks again for the storage permission, without the rationale dialog.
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
