/*
 * Static helpers that write to the Android log under one tag after checking the level, plus two
 * argument checks that throw on negative or null input. Every level-gated call first asks
 * isLoggable. Warnings and errors pass it for any tag setting, because any level at WARN or above
 * is accepted outright. Debug and info depend on the platform's setting for the tag. Verbose
 * output also needs the AdsConfig verboseLogging flag to be true.
 */
package app.ads;

import android.util.Log;

import config.AdsConfig;

public class AdsLog {

    private static final String TAG = "Ads";

    /**
     * Returns the value unchanged so a caller can check and assign in one expression; zero passes,
     * and any negative value throws with no message.
     */
    public static int requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    public static <T> T requireNonNull(T object, Object message) {
        if (object == null) {
            // String.valueOf turns the message into text, so a null message gives the text "null"
            // instead of failing here.
            throw new NullPointerException(String.valueOf(message));
        }
        return object;
    }

    public static void logVerbose(String message) {
        if (isVerboseEnabled()) {
            Log.v(TAG, message);
        }
    }

    public static void logVerboseThrowable(String message, Throwable throwable) {
        if (isVerboseEnabled()) {
            Log.v(TAG, message, throwable);
        }
    }

    public static boolean isVerboseEnabled() {
        // Because of the short-circuit, the config flag is read only when the platform already
        // allows VERBOSE for the tag; both must agree before anything is written.
        return isLoggable(Log.VERBOSE) && (Boolean) AdsConfig.verboseLogging.value();
    }

    public static void logDebug(String message) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, message);
        }
    }

    public static void logDebugThrowable(String message, Throwable throwable) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, message, throwable);
        }
    }

    public static void logError(String message) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, message);
        }
    }

    public static void logErrorThrowable(String message, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, message, throwable);
        }
    }

    public static void logInfo(String message) {
        if (isLoggable(Log.INFO)) {
            Log.i(TAG, message);
        }
    }

    public static void logWarning(String message) {
        if (isLoggable(Log.WARN)) {
            Log.w(TAG, message);
        }
    }

    public static void logWarningThrowable(String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w(TAG, message, throwable);
        }
    }

    public static String appendLineNumber(String message) {
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        if (stacks.length >= 4) {
            int lineNumber = stacks[3].getLineNumber();
            message = message + " @" + lineNumber;
        }
        return message;
    }

    public static void logWarningWithLine(String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            String msg = appendLineNumber(message);
            // A null throwable goes to the plain warning overload, so no empty stack trace is
            // printed.
            if (throwable != null) {
                logWarningThrowable(msg, throwable);
            } else {
                logWarning(msg);
            }
        }
    }

    public static boolean isLoggable(int level) {
        // WARN and ERROR return true without asking the platform; lower levels such as DEBUG need
        // Log.isLoggable to allow the "Ads" tag.
        return level >= Log.WARN || Log.isLoggable(TAG, level);
    }

}
