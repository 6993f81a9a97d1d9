package io.lanrara.common.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.cache.Cache;

import org.springframework.stereotype.Component;

/**
 * Keeps the in-process caches by name; a cache is made on first use.
 */
@Component("rcmLocalCacheManager")
public class LocalCacheManager {

    private final Map<String, LocalCache<Object, Object>> caches = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <K, V> Cache<K, V> getCache(String name) {
        // computeIfAbsent makes at most one cache per name, even on concurrent first use. The
        // unchecked cast lets any key and value types be asked for, and one name shares a single
        // store whatever types are used.
        return (Cache<K, V>) (Cache<?, ?>) caches.computeIfAbsent(name, LocalCache::new);
    }

    public List<String> getCacheNames() {
        // A copy of the names at this moment.
        return new ArrayList<>(caches.keySet());
    }

    /**
     * Empties the named cache; false when there is no such cache.
     */
    public boolean evict(String name) {
        LocalCache<Object, Object> cache = caches.get(name);
        if (cache == null) {
            return false;
        }
        cache.clear();
        return true;
    }

    public void evictAll() {
        // Empties every cache; the caches stay registered under their names.
        caches.values().forEach(LocalCache::clear);
    }
}
