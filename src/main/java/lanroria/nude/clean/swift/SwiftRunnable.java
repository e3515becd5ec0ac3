/*
 * Runnable tied to a Swift.FileActionTask; when run, it reaches that task's outer Swift activity
 * and shows releaseInterstitialAd if set.
 */
package lanroria.nude.clean.swift;

public class SwiftRunnable implements Runnable {

    public final Swift.FileActionTask owner;


    public SwiftRunnable(Swift.FileActionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Swift context = owner.outer;
        if (context.releaseInterstitialAd != null)
            context.releaseInterstitialAd.show(context);
    }
}
