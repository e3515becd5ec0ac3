// Stand-in for Google Mobile Ads' AdSize: the two sizes the app asks for.
package k4;

public class BannerSize {
    public static final BannerSize SMART_BANNER = new BannerSize(-1, -2);
    public static final BannerSize MEDIUM_RECTANGLE = new BannerSize(300, 250);

    public final int width;
    public final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
