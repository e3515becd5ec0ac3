// Stand-in for Google Mobile Ads' AdRequest and its Builder: carries nothing.
package k4;

public class BannerRequest {
    public BannerRequest(Builder builder) {
    }

    public static class Builder {
    }
}
