package io.lanrara.core.search.service;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.domain.PopularWordToken;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.util.List;

/**
 * 인기 검색어 서비스
 */
public interface PopularWordService {

    PopularWord findPopularWordById(Long id);

    PopularWord save(PopularWord word);

    void remove(PopularWord word);

    void remove(List<Long> ids);

    /**
     * Single id form of setActive for a list.
     */
    void setActive(Long id, boolean active);

    void setActive(List<Long> ids, boolean active);

    /**
     * Words whose tokens start with the phonemes of the given word; at most 20.
     */
    List<PopularWord> getPopularWordsByWord(String word, Integer resultSize) throws PopularWordException;

    /**
     * The token is matched as the prefix of stored phoneme tokens.
     */
    List<PopularWord> getPopularWordsFromToken(String token, Integer resultSize) throws PopularWordException;

    /**
     * Counts one search of the word; counts are buffered per day and synced into PopularWordCount
     * rows.
     */
    void hitSearchWord(String word, DeviceType deviceType);

    PopularWord create();

    PopularWordCount createPopularWordCount();

    /**
     * Saves the count and recomputes the total hitting count of its word.
     */
    PopularWordCount saveAndUpdateTotalHittingCount(PopularWordCount count);

    PopularWord findPopularWordByWord(String word) throws PopularWordException;

    /**
     * The date is the ISO string stored on PopularWordCount.
     */
    PopularWordCount getPopularWordCount(String word, DeviceType deviceType, String date) throws PopularWordException;

    /**
     * Only creates an empty token; the overload below builds and saves a word's tokens.
     */
    PopularWordToken createPopularWordToken();

    /**
     * Rebuilds the phoneme tokens of the word and saves it.
     */
    void createPopularWordToken(PopularWord pw);

    List<PopularWord> getPopularWords(boolean suggested, Integer resultSize);

    List<String> getCachedPopularWords(boolean suggested, Integer resultSize, boolean cached);

    /**
     * Registers a new word; ALREADY_EXIST_POPULAR_WORD when it exists.
     */
    PopularWord createPopularWord(PopularWordRegisterType registerType, String word, int totalHittingCount, boolean active, int priority) throws PopularWordException;
}
