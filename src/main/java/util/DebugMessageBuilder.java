/*
 * Returns a fresh StringBuilder seeded with the text, ready for chained appends.
 */
package util;

/**
 * Starts a log message that the caller appends to.
 */
public class DebugMessageBuilder {
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }
}
