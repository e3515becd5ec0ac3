/*
 * Plain mutable holder with public fields; imageRes is a drawable resource id, not an image
 * itself.
 */
package app.ui.listeners;

/**
 * One onboarding page: its title, its description and the drawable shown above them.
 */
public class IntroSlide {
    public String title;
    public String description;
    public int imageRes;

    public IntroSlide(String title, String description, int imageRes) {
        this.title = title;
        this.description = description;
        this.imageRes = imageRes;
    }
}
