// Stand-in for MaterialShowcaseView's ShowcaseConfig: the pause before each tip of a sequence.
package showcase;

public class TipConfig {
    public long delay;
}
