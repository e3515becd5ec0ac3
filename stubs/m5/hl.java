// Stand-in for the ads SDK's internal built ad request.
package m5;

public class hl {
    public final gl builder;

    public hl(gl builder) {
        this.builder = builder;
    }
}
