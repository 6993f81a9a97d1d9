package io.lanrara.core.search.service;

import io.lanrara.core.search.service.dto.SearchHittingCacheDTO;

/**
 * 인기검색 카운트 동기화 서비스
 */
public interface PopularWordCountSyncService {

    /**
     * Adds the buffered hits of one day to the PopularWordCount rows, registering unknown words.
     */
    void syncPopularWordCount(SearchHittingCacheDTO cache);
}
