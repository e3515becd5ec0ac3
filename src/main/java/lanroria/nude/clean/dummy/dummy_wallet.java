/*
 * Empty activity: onCreate calls super only, with no layout and no fields.
 */
package lanroria.nude.clean.dummy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class dummy_wallet extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
