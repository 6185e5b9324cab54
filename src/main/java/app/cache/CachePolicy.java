/*
 * Declares three cache-handling modes as plain constants, with no behaviour attached to any of
 * them.
 */
package app.cache;

public enum CachePolicy {
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION
}
