// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence: shows its tips one after another as
// plain dialogs; with singleUse, each tip of the sequence id is shown only once.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

public class MaterialShowcaseSequence {
    public ShowcaseConfig config = new ShowcaseConfig();
    public boolean singleUse;
    public PrefsManager prefs;
    final Activity activity;
    final ArrayList<String[]> tips = new ArrayList<>();
    int next;

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public void addSequenceItem(View target, String title, String content, String dismiss) {
        // The target view is dropped, so each tip is a plain dialog, whereas the library
        // highlights the view.
        tips.add(new String[]{title, content, dismiss});
    }

    public void start() {
        if (singleUse && prefs != null)
            next = prefs.seen();
        showNext();
    }

    void showNext() {
        if (next >= tips.size())
            return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing())
                    return;
                String[] tip = tips.get(next);
                new AlertDialog.Builder(activity).setTitle(tip[0]).setMessage(tip[1]).setCancelable(false)
                        .setPositiveButton(tip[2], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                next++;
                                if (singleUse && prefs != null)
                                    prefs.setSeen(next);
                                showNext();
                            }
                        }).show();
            }
        }, config.getDelay());
    }
}
