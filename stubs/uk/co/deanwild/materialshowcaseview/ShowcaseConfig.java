// Stand-in for MaterialShowcaseView's ShowcaseConfig: the pause before each tip of a sequence.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
