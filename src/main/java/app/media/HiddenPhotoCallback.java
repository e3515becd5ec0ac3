package app.media;

/**
 * Marks the owner of a hidden-media grid handed to HiddenPhotoAdapter.
 */
public interface HiddenPhotoCallback {
}
