/*
 * Shows the license screen, whose one button opens the Google Play services open-source licenses
 * list, OssLicensesMenuActivity.
 */
package lanroria.nude.clean.Screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import lanroria.nude.clean.R;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import androidx.appcompat.app.AppCompatActivity;

public class LicenseActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        final Button button = (Button) findViewById(R.id.oss_licenses_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The list opens as a new activity on top of this one. This screen stays on the
                // back stack, so Back returns here.
                startActivity(new Intent(LicenseActivity.this, OssLicensesMenuActivity.class));
            }
        });
    }
}
