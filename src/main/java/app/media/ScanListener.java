package app.media;

/**
 * Scan callbacks. Progress, counts, indexes and errors are all passed as plain ints.
 */
public interface ScanListener {

    void onScanStarted(int max);
    void onScanProgress(int progress);
    void onScanFinished(int count);
    void onItemFound(int index);
    void onScanError(int errorCode);
}
