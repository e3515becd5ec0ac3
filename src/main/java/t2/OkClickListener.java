/*
 * Handles the progress dialog's OK button by detaching the shared banner from Swift's dialog ad
 * space, then dismissing Swift's work dialog.
 */
package t2;

import android.view.View;

import lanroria.nude.clean.swift.Swift;

/**
 * OK button of the progress dialog. The shared banner is taken out of the dialog's ad space first,
 * so the next progress dialog can show it again.
 */
public class OkClickListener implements View.OnClickListener {
    public final Swift swift;

    public OkClickListener(Swift swift) {
        this.swift = swift;
    }

    @Override
    public void onClick(View view) {
        // With no ad space set, the dialog is still dismissed.
        if (swift.progressAdSpace != null)
            swift.progressAdSpace.removeView(swift.bannerAd);
        swift.workDialog.dismiss();
    }
}
