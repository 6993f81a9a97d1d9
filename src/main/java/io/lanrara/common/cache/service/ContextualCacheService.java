package io.lanrara.common.cache.service;

import java.util.Map;

/**
 * A cache of values made from an entity (or key) and a context map: the cache key comes from both,
 * get returns the cached value or bakes and stores a new one.
 *
 * @param <K> what a value is made from
 * @param <V> the cached value
 */
public interface ContextualCacheService<K, V> {

    /**
     * The cache key of the entity in the context.
     */
    @SuppressWarnings("rawtypes")
    String getCacheKey(K entity, Map context);

    /**
     * The cached value of the entity in the context, baked when it is missing.
     */
    @SuppressWarnings("rawtypes")
    V get(K entity, Map context);

    /**
     * Stores under a key already made, for example by getCacheKey.
     */
    void put(String cacheKey, V cacheItem);

    /**
     * Makes the value of the entity in the context (and caches it).
     */
    @SuppressWarnings("rawtypes")
    V bakeCacheItem(K entity, Map context);

    /**
     * The simple class name, so two implementations with the same simple name share a cache name.
     * A subclass gets a name of its own.
     */
    default String getCacheName() {
        return getClass().getSimpleName();
    }

    boolean contains(String cacheKey);

    boolean evict(String cacheKey);

    boolean evictAll();
}
