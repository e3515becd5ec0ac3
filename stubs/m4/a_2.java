// Stand-in for Google Mobile Ads' AppOpenAd: never instantiated, since nothing ever loads.
package m4;

import android.app.Activity;

import k4.l_2;

public abstract class a_2 {
    public abstract void a(Object fullScreenContentCallback);

    public abstract void b(Activity activity);

    // Stand-in for AppOpenAd's load callback: b = loaded, a = failed.
    public abstract static class a_3 {
        public void b(Object ad) {
        }

        public void a(l_2 error) {
        }
    }
}
