/*
 * Fragment that reads a PIN typed into an EditText and hands it to one of two callback interfaces.
 * applyPrompt supplies the PinPrompt, and bindPrompt copies it into the title, the length filter
 * and the cancel button. If the views already exist, the prompt is bound at once; otherwise
 * onCreateView binds it later. afterTextChanged is the only place the input is judged, and it acts
 * each time the text reaches the prompt's length.
 */
package auth;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lanroria.nude.clean.R;
import prompt.PinPrompt;

/**
 * Shows a PinPrompt over the screen. Once prompt.pinLength digits are typed: when the screen
 * gave the stored password and an authCallback, the PIN is checked against it; otherwise it is a
 * new PIN and goes to passwordCallback. The callbacks decide what happens next; this fragment never removes itself.
 */
public class AuthCallbacks extends Fragment implements TextWatcher {
    /**
     * Compared with the typed PIN using equals, so a null value never matches.
     */
    public String password;
    public BiometricCallback authCallback;
    public PasswordCallback passwordCallback;
    public PinPrompt prompt;

    public TextView titleView;
    public EditText pinInput;
    public Button cancelButton;

    public interface BiometricCallback {
        void onBiometricFailed();

        void onVerified();

        void onPinFailed();

        void onFinishedVerify();
    }

    public interface PasswordCallback {
        void onPasswordSet(String password);
    }

    /**
     * Can be called before or after the view exists; the titleView check decides whether binding
     * happens now or in onCreateView.
     */
    public void applyPrompt(PinPrompt prompt) {
        this.prompt = prompt;
        if (titleView != null) {
            bindPrompt();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system without its prompt: the screen shows a new one itself.
        if (prompt == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.pin_prompt, container, false);
        titleView = view.findViewById(R.id.pin_prompt_title);
        pinInput = view.findViewById(R.id.pin_prompt_input);
        cancelButton = view.findViewById(R.id.pin_prompt_cancel);
        bindPrompt();
        pinInput.addTextChangedListener(this);
        pinInput.requestFocus();
        return view;
    }

    public void bindPrompt() {
        titleView.setText(prompt.title);
        // Input is capped at pinLength, so afterTextChanged sees at most that many characters, and
        // it acts only once exactly pinLength are typed.
        pinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(prompt.pinLength)});
        cancelButton.setText(prompt.negativeText);
        cancelButton.setOnClickListener(prompt.negativeListener);
        // Cancel is offered only when the prompt asks for confirmation; otherwise GONE removes it
        // from the layout.
        cancelButton.setVisibility(prompt.confirmationRequired ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fewer characters than pinLength: keep waiting.
        if (s.length() < prompt.pinLength) {
            return;
        }
        String pin = s.toString();
        // No authCallback means a new PIN is being set, so passwordCallback must be non-null here.
        if (authCallback == null) {
            passwordCallback.onPasswordSet(pin);
        } else if (pin.equals(password)) {
            // On a match the field is left filled, and only onFinishedVerify is called from here.
            authCallback.onFinishedVerify();
        } else {
            // Clearing re-enters afterTextChanged with length 0, which returns at once, so
            // onPinFailed runs after the field is already empty.
            s.clear();
            authCallback.onPinFailed();
        }
    }
}
