/*
 * Holds the plain settings of a PIN prompt, filled through Builder: callers set the Builder's
 * public fields directly, then build() copies them into a new PinPrompt.
 */
package prompt;

import android.content.Context;
import android.view.View;

/**
 * What a PIN prompt shows: its title, the PIN length, and the cancel button with its text and
 * listener. auth.AuthCallbacks displays it.
 */
public class PinPrompt {
    public String title;
    public int pinLength;
    public String negativeText;
    public View.OnClickListener negativeListener;
    public boolean confirmationRequired;

    public static class Builder {
        public Context context;
        public String title;
        public int pinLength;
        public String negativeText;
        public View.OnClickListener negativeListener;
        public boolean confirmationRequired;
        // 1 offers a fingerprint besides the PIN. No fingerprint reader is used here, so the PIN
        // is always asked for.
        public int biometric;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new prompt, so one Builder can produce several, and later changes to
         * the Builder don't reach prompts already built.
         */
        public PinPrompt build() {
            PinPrompt prompt = new PinPrompt();
            prompt.title = title;
            prompt.pinLength = pinLength;
            prompt.negativeText = negativeText;
            prompt.negativeListener = negativeListener;
            prompt.confirmationRequired = confirmationRequired;
            return prompt;
        }
    }
}
