// Stand-in for Google Mobile Ads' LoadAdError: b is the error message.
package k4;

public class l_2 {
    public final String b;

    public l_2(String message) {
        b = message;
    }
}
