/*
 * Turns the checked radio button back into its index in the activity's modelOptionIds array and
 * saves that index as the model id.
 */
package app.ui.listeners;

import android.widget.RadioGroup;

import lanroria.nude.clean.Screen.SettingsActivity;

public class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingsActivity activity;

    public SettingsRadioListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This is a linear search, so if the third option is checked, 2 is saved. An id not in the
        // array, such as the -1 a RadioGroup reports when it is cleared, saves nothing.
        for (int i = 0; i < activity.modelOptionIds.length; i++) {
            if (checkedId == activity.modelOptionIds[i]) {
                activity.appConfig.saveModelId(i);
                break;
            }
        }
    }
}
