/*
 * Implements the JCache Cache interface over a ConcurrentHashMap. Each single-key read or write is
 * one map call, taking on that map's atomicity and its refusal of null keys and values. There is
 * no read-through or write-through, and loadAll only reports completion. Entry processors get a
 * MapEntry view that reads and writes the shared map directly, and invokeAll calls invoke once per
 * key. close only sets a flag that isClosed reports, and entry listeners are rejected.
 */
package io.lanrara.common.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.cache.Cache;
import javax.cache.CacheManager;
import javax.cache.configuration.CacheEntryListenerConfiguration;
import javax.cache.configuration.Configuration;
import javax.cache.configuration.MutableConfiguration;
import javax.cache.integration.CompletionListener;
import javax.cache.processor.EntryProcessor;
import javax.cache.processor.EntryProcessorException;
import javax.cache.processor.EntryProcessorResult;
import javax.cache.processor.MutableEntry;

/**
 * An in-process cache held in a map (no expiry, no loader or writer). Entry processors run on
 * the map entry.
 */
public class LocalCache<K, V> implements Cache<K, V> {

    /**
     * Name given at construction and returned by getName.
     */
    private final String name;
    private final Map<K, V> store = new ConcurrentHashMap<>();
    /**
     * A default MutableConfiguration that is only handed out by getConfiguration; its settings do
     * not change how this cache behaves.
     */
    private final MutableConfiguration<K, V> configuration = new MutableConfiguration<>();
    /**
     * volatile so that a close on one thread is seen by isClosed on another.
     */
    private volatile boolean closed;

    public LocalCache(String name) {
        this.name = name;
    }

    @Override
    public V get(K key) {
        return store.get(key);
    }

    /**
     * Keys with no value are left out, so the result may be smaller than the key set; for keys {a,
     * b} with only a stored, the result is {a=value}.
     */
    @Override
    public Map<K, V> getAll(Set<? extends K> keys) {
        Map<K, V> result = new HashMap<>();
        for (K key : keys) {
            V value = store.get(key);
            if (value != null) {
                result.put(key, value);
            }
        }
        return result;
    }

    @Override
    public boolean containsKey(K key) {
        return store.containsKey(key);
    }

    /**
     * With no loader, nothing is loaded; a given listener is told of completion at once, so a
     * caller waiting on it does not block.
     */
    @Override
    public void loadAll(Set<? extends K> keys, boolean replaceExistingValues, CompletionListener completionListener) {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    @Override
    public void put(K key, V value) {
        store.put(key, value);
    }

    @Override
    public V getAndPut(K key, V value) {
        return store.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        store.putAll(map);
    }

    /**
     * ConcurrentHashMap.putIfAbsent returns the previous value, so null means this call stored the
     * value and true is returned.
     */
    @Override
    public boolean putIfAbsent(K key, V value) {
        return store.putIfAbsent(key, value) == null;
    }

    @Override
    public boolean remove(K key) {
        return store.remove(key) != null;
    }

    @Override
    public boolean remove(K key, V oldValue) {
        return store.remove(key, oldValue);
    }

    @Override
    public V getAndRemove(K key) {
        return store.remove(key);
    }

    @Override
    public boolean replace(K key, V oldValue, V newValue) {
        return store.replace(key, oldValue, newValue);
    }

    /**
     * Writes only when the key is already present; a non-null previous value shows that the write
     * happened.
     */
    @Override
    public boolean replace(K key, V value) {
        return store.replace(key, value) != null;
    }

    @Override
    public V getAndReplace(K key, V value) {
        return store.replace(key, value);
    }

    @Override
    public void removeAll(Set<? extends K> keys) {
        for (K key : keys) {
            store.remove(key);
        }
    }

    /**
     * removeAll and clear both just empty the map; with no listeners or writer, the two do the
     * same thing.
     */
    @Override
    public void removeAll() {
        store.clear();
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C extends Configuration<K, V>> C getConfiguration(Class<C> clazz) {
        if (clazz.isInstance(configuration)) {
            return (C) configuration;
        }
        throw new IllegalArgumentException("Unsupported configuration class " + clazz.getName());
    }

    /**
     * The processor gets a fresh MapEntry bound to the key, and each call on that entry is a
     * separate map operation. Any exception the processor throws, including a runtime one, comes
     * out wrapped in EntryProcessorException.
     */
    @Override
    public <T> T invoke(K key, EntryProcessor<K, V, T> entryProcessor, Object... arguments) throws EntryProcessorException {
        MapEntry entry = new MapEntry(key);
        try {
            return entryProcessor.process(entry, arguments);
        } catch (Exception e) {
            throw new EntryProcessorException(e);
        }
    }

    /**
     * A processor that returns null adds no entry to the result. An exception for one key
     * propagates at once and ends the loop, so later keys are not processed.
     */
    @Override
    public <T> Map<K, EntryProcessorResult<T>> invokeAll(Set<? extends K> keys, EntryProcessor<K, V, T> entryProcessor, Object... arguments) {
        Map<K, EntryProcessorResult<T>> results = new HashMap<>();
        for (K key : keys) {
            T result = invoke(key, entryProcessor, arguments);
            if (result != null) {
                // The lambda is the EntryProcessorResult, whose get returns the captured value.
                results.put(key, () -> result);
            }
        }
        return results;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * No CacheManager owns this cache, so null is returned.
     */
    @Override
    public CacheManager getCacheManager() {
        return null;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * Only this class, its supertypes or its interfaces are accepted; any other class gives an
     * IllegalArgumentException.
     */
    @Override
    public <T> T unwrap(Class<T> clazz) {
        if (clazz.isInstance(this)) {
            return clazz.cast(this);
        }
        throw new IllegalArgumentException("Cannot unwrap to " + clazz.getName());
    }

    @Override
    public void registerCacheEntryListener(CacheEntryListenerConfiguration<K, V> cacheEntryListenerConfiguration) {
        throw new UnsupportedOperationException("Entry listeners are not supported by the local cache");
    }

    @Override
    public void deregisterCacheEntryListener(CacheEntryListenerConfiguration<K, V> cacheEntryListenerConfiguration) {
        throw new UnsupportedOperationException("Entry listeners are not supported by the local cache");
    }

    /**
     * Wraps the map's weakly consistent entry iterator, so iteration does not fail on concurrent
     * changes. Each Entry reads the key and value of the underlying map entry, and remove keeps
     * Iterator's default behaviour.
     */
    @Override
    public Iterator<Entry<K, V>> iterator() {
        Iterator<Map.Entry<K, V>> iterator = store.entrySet().iterator();
        return new Iterator<Entry<K, V>>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Entry<K, V> next() {
                Map.Entry<K, V> next = iterator.next();
                return new Entry<K, V>() {
                    @Override
                    public K getKey() {
                        return next.getKey();
                    }

                    @Override
                    public V getValue() {
                        return next.getValue();
                    }

                    @Override
                    public <T> T unwrap(Class<T> clazz) {
                        throw new IllegalArgumentException("Cannot unwrap to " + clazz.getName());
                    }
                };
            }
        };
    }

    /**
     * A live view of one key: exists, getValue, setValue and remove each go straight to the shared
     * map, so a change is visible at once rather than when the processor ends.
     */
    private class MapEntry implements MutableEntry<K, V> {

        private final K key;

        MapEntry(K key) {
            this.key = key;
        }

        @Override
        public boolean exists() {
            return store.containsKey(key);
        }

        @Override
        public void remove() {
            store.remove(key);
        }

        @Override
        public void setValue(V value) {
            store.put(key, value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return store.get(key);
        }

        @Override
        public <T> T unwrap(Class<T> clazz) {
            throw new IllegalArgumentException("Cannot unwrap to " + clazz.getName());
        }
    }
}
