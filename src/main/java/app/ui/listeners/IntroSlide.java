package app.ui.listeners;

/**
 * One onboarding page: its title, its description and the drawable shown above them.
 */
public class IntroSlide {
    public String title;
    public String description;
    public int imageUrl;

    public IntroSlide(String title, String description, int imageUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }
}
