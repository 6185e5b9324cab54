/*
 * Immutable holder for cache tuning values. The constructor copies six arguments into public final
 * fields in the same order, with no checks, so nulls and any numbers are stored exactly as given.
 */
package app.cache;

import options.CacheOptions;
import store.CacheStore;

public final class CacheSettings {
    /**
     * ArrayPool.createCacheSettings fills this with an absolute wall-clock time (now plus
     * 3,600,000 ms), not a duration.
     */
    public final long expiryMillis;
    public final CacheStore lruCache;
    public final CacheOptions expiryPolicy;
    public final double maxBackoffSeconds;
    public final double backoffFactor;
    public final int maxAttempts;

    public CacheSettings(long expiryMillis, CacheStore lruCache, CacheOptions expiryPolicy, double maxBackoffSeconds, double backoffFactor, int maxAttempts) {
        this.expiryMillis = expiryMillis;
        this.lruCache = lruCache;
        this.expiryPolicy = expiryPolicy;
        this.maxBackoffSeconds = maxBackoffSeconds;
        this.backoffFactor = backoffFactor;
        this.maxAttempts = maxAttempts;
    }
}
