/*
 * Lazily created singleton whose getInstance is synchronized, so concurrent first calls still
 * produce one holder and one cached thread pool.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the scan workers. It grows on demand, so every worker of a scan (8 photo
 * chunks, 4 video buckets, or both scans at once) runs at the same time.
 */
public class ExecutorHolder {
    private static ExecutorHolder instance;

    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ExecutorHolder getInstance() {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }
}
