/*
 * Acts as the launch gate for the app. On creation it clears the first-time flag, then either
 * shows a PIN prompt, when the stored settings say a password is enabled, or goes straight to the
 * Swift screen. showPinDialog wraps a PinPrompt in an AuthCallbacks fragment and places it in this
 * activity's container. The cancel listener and the callbacks it attaches receive this activity
 * and the mode. launchSwift prepares directories before starting Swift, then finishes this
 * activity.
 */
package lanroria.nude.clean.Screen;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import prompt.PinPrompt;

import auth.AuthCallbacks;

import app.media.AppSettings;

import app.ui.listeners.MainAuthCallback;
import app.ui.listeners.MainCloseListener;
import app.ui.listeners.MainPasswordCallback;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity{

    public AppSettings preferences;

    public Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        executor = Executors.newSingleThreadExecutor();

        preferences = AppSettings.getInstance(getApplicationContext());
        // commit() writes synchronously, so the flag is stored before the branch below reads
        // settings; it is set to false on every launch, not only the first.
        preferences.prefs.edit().putBoolean("is_first_time_user", false).commit();

        // With a password set, the dialog opens with biometric on and mode 1, which keeps the
        // unlock title; with none, no PIN step happens at all.
        if(preferences.isPasswordEnabled()){
            this.showPinDialog(true, 1);
        }else{
            launchSwift(this);
        }
    }

    /**
     * Static and taking the activity, so code holding any instance can call it. Directories are
     * set up before Swift starts, and finish() keeps this screen off the back stack.
     */
    public static void launchSwift(MainActivity activity){
        activity.preferences.initDirs();
        Intent swiftApp = new Intent(activity, Swift.class);
        activity.startActivity(swiftApp);
        activity.finish();
    }

    /**
     * Title choice: mode 2 gives confirm, and biometric false with mode 1 gives add. Every other
     * pair keeps unlock; for example, the (true, 1) call from onCreate shows the unlock title.
     */
    public final void showPinDialog(boolean biometric, int mode){
        String title = MainActivity.this.getString(R.string.title_unlock_pin);

        if(mode == 2){ // mode 2 asks to confirm the PIN
            title = MainActivity.this.getString(R.string.title_confirm_pin);
        }else if(biometric == false && mode == 1){
            title = MainActivity.this.getString(R.string.title_add_pin);
        }

        PinPrompt.Builder promptBuilder = new PinPrompt.Builder(MainActivity.this);
        promptBuilder.title = title;
        promptBuilder.pinLength = 4;
        String cancelText = MainActivity.this.getString(R.string.usr_action_required_cancel);
        MainCloseListener closeListener = new MainCloseListener(MainActivity.this, mode);
        promptBuilder.negativeText = cancelText;
        promptBuilder.negativeListener = closeListener;
        promptBuilder.confirmationRequired = true;

        // The stored password and the biometric callback are attached only when biometric is true;
        // the password callback is attached in every case.
        AuthCallbacks authDialog = new AuthCallbacks();
        promptBuilder.biometric = biometric ? 1 : 0;

        if(biometric){
            //an AuthenticationCallback implemented as part of the dialog
            MainAuthCallback callback =
                    new MainAuthCallback(MainActivity.this, mode);
            //set biometric authentication callback
            authDialog.password = preferences.getPassword();
            authDialog.authCallback = callback;
        }

        // The built prompt is stored on the fragment and applied in one expression, before the
        // password callback is set.
        authDialog.applyPrompt(authDialog.prompt = promptBuilder.build());

        //password authentication callback
        authDialog.passwordCallback = new MainPasswordCallback(MainActivity.this, mode);

        FragmentManager fragMgr = getSupportFragmentManager();

        FragmentTransaction beginTran = fragMgr.beginTransaction();
        // replace removes any fragment already in container_view, so a repeated call leaves one
        // dialog shown instead of stacking them.
        beginTran.replace(R.id.container_view,authDialog);
        beginTran.commit();
    }
}
