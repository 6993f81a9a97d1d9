/*
 * Writes a batch of cached search hits for one day into stored popular-word counts. For each
 * cached word and device it finds or creates the count record for that day, creating the popular
 * word itself first when none exists. It then adds the cached hits and saves through
 * PopularWordService, which also updates the word's total. The method is synchronized, so calls on
 * this bean run one at a time.
 */
package io.lanrara.core.search.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.service.dto.SearchHittingCacheDTO;
import io.lanrara.core.search.service.dto.SearchHittingWordDTO;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.time.LocalDate;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 인기검색 카운트 동기화 서비스의 구현체
 */
@Service("rcmPopularWordCountSyncService")
public class PopularWordCountSyncServiceImpl implements PopularWordCountSyncService {
    private static final Logger log = LoggerFactory.getLogger(PopularWordCountSyncServiceImpl.class);

    @Resource(name = "rcmPopularWordService")
    protected PopularWordService popularWordService;

    /**
     * 인기 검색어 카운트 동기화
     *
     * @param cache 캐시 정보
     */
    @Async
    @Override
    public synchronized void syncPopularWordCount(SearchHittingCacheDTO cache) {
        LocalDate searchDate = cache.getSearchDate();
        // LocalDate.toString gives the ISO-8601 form, and this string is used both in the count
        // lookup and as the search date stored on new counts.
        String date = searchDate.toString();
        Map<String, SearchHittingWordDTO> cachedData = cache.getCachedData();
        if (MapUtils.isNotEmpty(cachedData)) {
            for (Map.Entry<String, SearchHittingWordDTO> entry : cachedData.entrySet()) {
                SearchHittingWordDTO dto = entry.getValue();
                String word = dto.getWord();
                DeviceType deviceType = dto.getDeviceType();
                int hittingCount = dto.getHittingCount();
                try {
                    PopularWordCount count = popularWordService.getPopularWordCount(word, deviceType, date);
                    // There is no count yet for this word, device and date, so a new one is built
                    // and attached to an existing or newly created popular word.
                    if (count == null) {
                        // 신규
                        PopularWord popularWord = popularWordService.findPopularWordByWord(word);
                        if (popularWord == null) {
                            // 인기 검색어로 등록
                            popularWord = popularWordService.createPopularWord(PopularWordRegisterType.SEARCH, word, hittingCount, false, 100);
                        }

                        count = popularWordService.createPopularWordCount();
                        count.setPopularWord(popularWord);
                        count.setDeviceType(deviceType);
                        count.setSearchDate(date);
                    }
                    // This runs for both found and new counts, so an existing count grows by the
                    // batch's hits instead of being replaced.
                    count.increaseHittingCount(hittingCount);

                    popularWordService.saveAndUpdateTotalHittingCount(count);

                } catch (PopularWordException e) {
                    // A failure on one entry is logged and the loop moves on, so the rest of the
                    // batch is still stored.
                    log.error(ExceptionUtil.printException(e));
                }
            }
        }
    }
}
