// Stand-in for MaterialShowcaseView's PrefsManager: remembers, per sequence id, how many tips were seen.
package showcase;

import android.content.Context;
import android.content.SharedPreferences;

public class TipPrefs {
    final SharedPreferences prefs;
    final String id;

    public TipPrefs(Context ctx, String id) {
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
