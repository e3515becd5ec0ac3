// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: b = loaded, a = failed.
package t4;

import k4.l_2;

public abstract class b_2 {
    public void b(Object ad) {
    }

    public void a(l_2 error) {
    }
}
