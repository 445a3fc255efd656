/*
 * Stand-in for OkGo 2.x's CacheMode (not served).
 */
package com.lzy.okgo.cache;

/**
 * Two of OkGo's modes only.
 */
public enum CacheMode {
    /** No cache is kept or read. */
    NO_CACHE,
    /** The last good reply is kept under the cache key and given when the request fails. */
    REQUEST_FAILED_READ_CACHE
}
