package jp.co.ralmetro.hmi.util;

import java.util.HashMap;

/**
 * This class is to hold cache data for reuse.
 */
public class CacheHolder {
    /**
     * holder instance.
     */
    private static CacheHolder instance = new CacheHolder();

    /**
     * An object for locking.
     */
    private static final Object lock = new Object();

    /**
     * Cache data
     */
    private HashMap cache = new HashMap();

    /**
     * Constructor
     */
    private CacheHolder() {
        this.cache = new HashMap();
    }

    /**
     * Release the instance.
     */
    private static void clearInstance() {
        // This is only called from release, under the lock.
        instance = null;
    }

    /**
     * Return the unique instance of this class.
     * This method should be called when you refer the instance.
     */
    public static CacheHolder getInstance() {
        // When no instance exists, create the newly one.
        synchronized (lock) {
            // This also recreates the holder after release().
            if (instance == null) {
                instance = new CacheHolder();
            }
        }
        return instance;
    }

    /**
     * Release a resource
     */
    public void release() {

        // This nulls both the cache and the instance. The next getInstance builds a new holder,
        // while existing references to this one keep a null cache.
        synchronized (lock) {
            cache = null;
            CacheHolder.clearInstance();
        }
    }
}
