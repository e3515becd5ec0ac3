// Stand-in for MaterialShowcaseView's PrefsManager: remembers, per sequence id, how many tips were seen.
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    final SharedPreferences prefs;
    final String id;

    public PrefsManager(Context ctx, String id) {
        prefs = ctx.getSharedPreferences("showcase_tips", Context.MODE_PRIVATE);
        this.id = id;
    }

    int seen() {
        return prefs.getInt(id, 0);
    }

    void setSeen(int count) {
        prefs.edit().putInt(id, count).apply();
    }
}
