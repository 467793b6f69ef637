package galmevel.download;

/**
 * Global debug switch for the download module
 */
public class DownloadConfig {
    /**
     * Volatile so a change made on one thread is seen by other threads without locking.
     */
    public static volatile boolean debug = false;
}
