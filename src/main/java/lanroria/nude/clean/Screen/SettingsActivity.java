/*
 * Builds the settings screen from stored preferences and wires each control to a listener that
 * receives this activity. The switches and the model radio group are set to stored values before
 * their listeners are attached, so loading them fires no change callbacks. The NNAPI switch is
 * locked while either scanner is running, and always on API level 27. showPinDialog builds the
 * same PIN fragment as the launch screen, but with settings listeners, its own container and an
 * extra mode 3.
 */
package lanroria.nude.clean.Screen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import prompt.PinPrompt;

import auth.AuthCallbacks;

import app.media.AppSettings;

import app.ui.listeners.SettingsAuthCallback;
import app.ui.listeners.SettingsClickListener;
import app.ui.listeners.SettingsConfirmListener;
import app.ui.listeners.SettingsPasswordCallback;
import app.ui.listeners.SettingsRadioListener;
import app.ui.listeners.SettingsSwitchListener;

import lanroria.nude.clean.R;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity{
    public static final int REQUEST_CODE = 0;

    public AppSettings appConfig;

    public View.OnClickListener clickListener;
    public Switch nnApiSwitch, passSwitch;
    public CompoundButton.OnCheckedChangeListener checkedListener;
    public RadioGroup modelGroup;
    public TextView modelIdText;
    public ConstraintLayout changePwLayout,
            videoScheduleLayout,
            photoScheduleLayout;
    /**
     * Indexed by the stored model id: 0 selects high, 1 medium, 2 low. An id outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException when the group is checked below.
     */
    public int[] modelOptionIds = new int[]{R.id.high, R.id.medium, R.id.low};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        appConfig = AppSettings.getInstance(getApplicationContext());
        appConfig.getModelId();
        nnApiSwitch = (Switch) findViewById(R.id.switch_nn_api);
        passSwitch = (Switch) findViewById(R.id.switch_pass);
        changePwLayout = (ConstraintLayout) findViewById(R.id.change_pw);
        modelIdText = (TextView) findViewById(R.id.recTextView);
        modelGroup = (RadioGroup) findViewById(R.id.model_option);
        videoScheduleLayout = (ConstraintLayout) findViewById(R.id.video_schedule_btn);
        photoScheduleLayout = (ConstraintLayout) findViewById(R.id.photo_schedule_btn);

        // A single switch listener serves both switches, and a single click listener serves all
        // three rows, so each must tell its source view apart.
        checkedListener = new SettingsSwitchListener(SettingsActivity.this);

        clickListener = new SettingsClickListener(SettingsActivity.this);

        // The names are built from the package name, so only the two scanners inside this app
        // are checked.
        boolean anyServiceRunning = appConfig.isPhotoScannerRunning() || appConfig.isVideoScannerRunning();

        // The toast tells the user why the switch is greyed out; the branch below sets the same
        // enabled state again.
        if(anyServiceRunning){
            Toast.makeText(
                    SettingsActivity.this,
                    SettingsActivity.this.getString(R.string.usr_msg_service_running) + " "
                    + SettingsActivity.this.getString(R.string.usr_msg_cant_change_fastscan),
                    Toast.LENGTH_LONG).show();

            nnApiSwitch.setEnabled(false);
        }
        //the NNAPI switch is always disabled on Android 8.1
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1){
            nnApiSwitch.setEnabled(false);
        }else{
            // Off API 27 the switch follows the running check; for example, no scanner running
            // gives an enabled switch.
            nnApiSwitch.setEnabled(!anyServiceRunning);
        }

        nnApiSwitch.setChecked(appConfig.useNnapi());
        passSwitch.setChecked(appConfig.isPasswordEnabled());

        // Checking before the radio listener is set means loading the stored model does not
        // trigger it.
        modelGroup.check(modelOptionIds[appConfig.getModelId()]);
        // append adds to whatever text the layout already gives the view; a missing key appends an
        // empty string, leaving that text unchanged.
        modelIdText.append(appConfig.prefs.getString("recxx_model_id", ""));

        nnApiSwitch.setOnCheckedChangeListener(checkedListener);
        passSwitch.setOnCheckedChangeListener(checkedListener);


        changePwLayout.setOnClickListener(clickListener);

        photoScheduleLayout.setOnClickListener(clickListener);
        videoScheduleLayout.setOnClickListener(clickListener);

        modelGroup.setOnCheckedChangeListener(new SettingsRadioListener(SettingsActivity.this));

        Button about = (Button) findViewById(R.id.about_but);

        // About opens on top, so back returns to this settings screen.
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent about = new Intent(getApplicationContext(), About.class);
                SettingsActivity.this.startActivity(about);
            }
        });

    }


    /**
     * Title choice: mode 2 gives confirm; biometric false with mode 1 gives add; biometric false
     * with mode 3 gives unlock explicitly. Any other pair, such as (true, 3), also keeps the
     * default unlock title.
     */
    public final void showPinDialog(boolean biometric, int mode){
        String title = SettingsActivity.this.getString(R.string.title_unlock_pin);

        if(mode == 2){ // mode 2 asks to confirm the PIN
            title = SettingsActivity.this.getString(R.string.title_confirm_pin);
        }else if(biometric == false && mode == 1){
            title = SettingsActivity.this.getString(R.string.title_add_pin);
        }else if(biometric == false && mode == 3){
            title = SettingsActivity.this.getString(R.string.title_unlock_pin);
        }

        PinPrompt.Builder promptBuilder = new PinPrompt.Builder(SettingsActivity.this);
        promptBuilder.title = title;
        promptBuilder.pinLength = 4;
        String cancelText = SettingsActivity.this.getString(R.string.usr_action_required_cancel);
        // Cancel goes to SettingsConfirmListener, given the same mode as the callbacks attached
        // below.
        SettingsConfirmListener confirmListener = new SettingsConfirmListener(SettingsActivity.this, mode);
        promptBuilder.negativeText = cancelText;
        promptBuilder.negativeListener = confirmListener;
        promptBuilder.confirmationRequired = true;

        AuthCallbacks authDialog = new AuthCallbacks();
        promptBuilder.biometric = biometric ? 1 : 0;

        // The stored password is handed to the fragment only on the biometric path.
        if(biometric){
            //an AuthenticationCallback implemented as part of the dialog
            SettingsAuthCallback callback =
                    new SettingsAuthCallback(SettingsActivity.this, mode);
            authDialog.password = appConfig.getPassword();
            authDialog.authCallback = callback;
        }

        authDialog.applyPrompt(authDialog.prompt = promptBuilder.build());

        //password authentication callback
        authDialog.passwordCallback = new SettingsPasswordCallback(SettingsActivity.this, mode);

        FragmentManager fragMgr = getSupportFragmentManager();

        FragmentTransaction beginTran = fragMgr.beginTransaction();
        // replace removes any fragment already in settings_container_view, so a repeated call
        // leaves one dialog shown.
        beginTran.replace(R.id.settings_container_view,authDialog);
        beginTran.commit();
    }
}
