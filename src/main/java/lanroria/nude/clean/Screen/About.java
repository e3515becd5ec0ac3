/*
 * Shows the About screen. It inflates activity_about, loads the cp_icon drawable into the logo
 * view with Glide, and attaches one AboutButtonListener to the privacy and licenses buttons, the
 * two social icons and the email text.
 */
package lanroria.nude.clean.Screen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.listeners.AboutButtonListener;

import lanroria.nude.clean.R;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity
{
    public Button privacyButton;
    public Button licensesButton;

    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView logoView;

    public TextView emailText;

    public View.OnClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The findViewById calls below return null unless this layout has been inflated first.
        setContentView(R.layout.activity_about);

        privacyButton = (Button) findViewById(R.id.pp_button);
        licensesButton = (Button) findViewById(R.id.licenses_button);

        facebookButton = (ImageView) findViewById(R.id.fb);
        instagramButton = (ImageView) findViewById(R.id.ig);
        emailText = (TextView) findViewById(R.id.email);
        logoView = (ImageView) findViewById(R.id.logo);

        // Load the app icon into the logo view
        com.bumptech.glide.Glide.with(this).load(R.drawable.cp_icon).into(logoView);

        // One listener object, built with this activity, is shared by all five views, so click
        // handling for any of them is changed in AboutButtonListener.
        clickListener = new AboutButtonListener(this);

        privacyButton.setOnClickListener(clickListener);
        licensesButton.setOnClickListener(clickListener);

        facebookButton.setOnClickListener(clickListener);
        instagramButton.setOnClickListener(clickListener);
        emailText.setOnClickListener(clickListener);
    }
}
