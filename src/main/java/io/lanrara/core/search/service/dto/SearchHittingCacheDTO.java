package io.lanrara.core.search.service.dto;

import io.lanrara.common.util.type.DeviceType;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Buffers the searches of one day, one entry per word and device type, until they are synced
 * into PopularWordCount rows.
 */
public class SearchHittingCacheDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String DELIMITER = "::";

    protected LocalDate searchDate;
    /**
     * Linked map, so entries keep the order of each word's first search.
     */
    protected Map<String, SearchHittingWordDTO> cachedData = new LinkedHashMap<>();

    public SearchHittingCacheDTO() {
        // Today in the system default time zone, fixed at construction.
        this(LocalDate.now());
    }

    public SearchHittingCacheDTO(LocalDate searchDate) {
        this.searchDate = searchDate;
    }

    /**
     * Counts one search of the word on the device and returns the number of buffered entries.
     */
    public int putCache(String word, DeviceType deviceType) {
        // Key is word, "::" and the device type; a null device gives "shoes::" for "shoes".
        String key = getCacheKey(word, deviceType);
        SearchHittingWordDTO dto = cachedData.get(key);
        if (dto == null) {
            cachedData.put(key, new SearchHittingWordDTO(word, deviceType));
        } else {
            dto.increaseHittingCount();
        }
        // Counts distinct word and device entries, not total hits.
        return cachedData.size();
    }

    protected String getCacheKey(String word, DeviceType deviceType) {
        return word + DELIMITER + (deviceType == null ? "" : deviceType.getType());
    }

    public LocalDate getSearchDate() {
        return searchDate;
    }

    public Map<String, SearchHittingWordDTO> getCachedData() {
        return cachedData;
    }

    public void setSearchDate(LocalDate searchDate) {
        this.searchDate = searchDate;
    }
}
