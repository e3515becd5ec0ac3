package app.ui.listeners;

import lanroria.nude.clean.Screen.IntroActivity;
import app.media.ActionListener;

/**
 * Asks again for the storage permission, with the same arguments as IntroSkipListener.
 */
public class IntroFinishListener implements ActionListener {
    public final IntroActivity activity;

    public IntroFinishListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        IntroActivity.requestStoragePermission(activity, false);
    }
}
