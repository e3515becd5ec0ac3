// Stand-in for Google's OSS licences screen (play-services-oss-licenses): it lists the libraries the app uses.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import lanroria.nude.clean.R;

public class OssLicensesMenuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.oss_licenses_title);
        ListView list = new ListView(this);
        // Shows names only, from the app's array; the library's screen opens licence text on a
        // tap.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.oss_library_names)));
        setContentView(list);
    }
}
