/*
 * Takes finished text, so callers format any counts before publishing.
 */
package app.media;

/**
 * Receives progress text from long file jobs, e.g. "Deleting 2/5".
 */
public interface ProgressPublisher {
    void publishMessage(String message);
}
