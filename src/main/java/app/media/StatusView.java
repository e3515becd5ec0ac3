/*
 * Both methods take ready-made strings, which implementations only display.
 */
package app.media;

/**
 * The heading of a media grid: the album name as title, "size | count" as description.
 */
public interface StatusView {
    void showTitle(String text);

    void showDescription(String text);
}
