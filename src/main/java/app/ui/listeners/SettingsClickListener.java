/*
 * Handles the settings screen's buttons by view id. Changing the password goes through the PIN
 * dialog. The photo and video schedule buttons open the AppSettings schedule dialog with 0 or 1.
 */
package app.ui.listeners;

import android.view.View;

import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.SettingsActivity;
import app.media.AppSettings;

public class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_pw: {
                // The current password flag goes in as the first argument and mode 1 as the
                // second, the same mode that SettingsAuthCallback reopens the dialog with after a
                // successful check.
                this.activity.showPinDialog(this.activity.appConfig.isPasswordEnabled(), 1);
                break;
            }
            case R.id.photo_schedule_btn: {
                AppSettings.showScheduleDialog(this.activity, 0);
                break;
            }
            case R.id.video_schedule_btn: {
                AppSettings.showScheduleDialog(this.activity, 1);
                break;
            }
        }
    }
}
