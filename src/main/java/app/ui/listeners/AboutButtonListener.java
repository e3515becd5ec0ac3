/*
 * Routes clicks from the About screen's buttons by view id. The licenses button opens
 * LicenseActivity inside the app. The privacy policy button and the two social buttons each open a
 * link whose URI comes from a string resource. One instance can serve every button because the id
 * alone picks the branch, and an unlisted id does nothing.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.About;
import lanroria.nude.clean.Screen.LicenseActivity;

public class AboutButtonListener implements View.OnClickListener {
    public final About about;

    public AboutButtonListener(About about) {
        this.about = about;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.licenses_button: {
                Intent intent = new Intent(about, LicenseActivity.class);
                about.startActivity(intent);
                break;
            }
            case R.id.pp_button: {
                // ACTION_VIEW with only a data URI lets the system choose the app that opens the
                // link; the About activity supplies both the context and the resource lookup.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(about.getString(R.string.privacy_policy_weblink)));
                about.startActivity(intent);
                break;
            }
            case R.id.fb: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(about.getString(R.string.lanroria_fb_link)));
                about.startActivity(intent);
                break;
            }
            case R.id.ig: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(about.getString(R.string.lanroria_insta_link)));
                about.startActivity(intent);
                break;
            }
        }
    }
}
