// Stand-in for Google Mobile Ads' FullScreenContentCallback: a full-screen ad's show and dismiss events.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
