/*
 * Handles the settings toggles by view id. The password switch opens the PIN dialog with the
 * current flag and mode 1 when turned on or mode 3 when turned off. The neural-network switch
 * writes a boolean preference.
 */
package app.ui.listeners;

import android.os.Build;
import android.widget.CompoundButton;

import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.SettingsActivity;

public class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;

    public SettingsSwitchListener(SettingsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.switch_pass: {
                this.activity.showPinDialog(this.activity.appConfig.isPasswordEnabled(), isChecked
                        ? 1 : 3);
                break;
            }
            case R.id.switch_nn_api: {
                // The saved use_nnapi value is true only if the switch is on and the device is not
                // on O_MR1 (API 27). commit() writes the change synchronously before returning.
                this.activity.appConfig.prefs.edit().putBoolean("use_nnapi"
                        , Build.VERSION.SDK_INT!= Build.VERSION_CODES.O_MR1 && isChecked).commit();
                break;
            }
        }
    }
}
