package io.lanrara.core.search.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * A cached list of popular words built for a requested size. It stays usable for
 * CACHE_MINUTES minutes after it was built.
 */
public class CachedPopularWordDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final long CACHE_MINUTES = 10;

    protected List<String> popularWords;
    protected Integer resultSize;
    protected LocalDateTime cachedAt;

    public CachedPopularWordDTO(List<String> popularWords, Integer resultSize) {
        // A null list becomes empty, so isAvailable can always read its size.
        this.popularWords = popularWords == null ? new ArrayList<>() : popularWords;
        this.resultSize = resultSize;
        // The age counts from construction, not from when the words were read.
        this.cachedAt = LocalDateTime.now();
    }

    /**
     * False once the cache has expired, or when it holds fewer words than it was built for (the
     * caller then takes a sub list of resultSize words, which such a list cannot give).
     */
    public boolean isAvailable() {
        // isBefore is strict: built at 12:00:00, the cache is still valid at exactly 12:10:00.
        if (cachedAt.plusMinutes(CACHE_MINUTES).isBefore(LocalDateTime.now())) {
            return false;
        }
        // A null resultSize never makes the cache available.
        return resultSize != null && popularWords.size() >= resultSize;
    }

    public List<String> getPopularWords() {
        return popularWords;
    }

    public Integer getResultSize() {
        return resultSize;
    }

    public LocalDateTime getCachedAt() {
        return cachedAt;
    }
}
