package io.lanrara.core.search.dao;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.domain.PopularWordToken;

import java.util.List;

/**
 * 인기 검색어 DAO
 */
public interface PopularWordDao {

    PopularWord findPopularWordById(Long id);

    /**
     * First row by id when several rows hold the word; null when none does.
     */
    PopularWord findPopularWordByWord(String word);

    PopularWord create();

    PopularWord save(PopularWord word);

    void remove(PopularWord word);

    /**
     * A null or empty id list does nothing.
     */
    void remove(List<Long> ids);

    void setActive(List<Long> ids, boolean active);

    /**
     * Reloads the word from the database.
     */
    void refresh(PopularWord word);

    /**
     * Active words having a token that starts with the given token, by priority then total hits.
     */
    List<PopularWord> getPopularWordsFromToken(String token, Integer resultSize);

    /**
     * Active suggested (or non-suggested) words, by priority then total hits.
     */
    List<PopularWord> getPopularWords(boolean suggested, Integer resultSize);

    PopularWordCount createPopularWordCount();

    PopularWordCount save(PopularWordCount count);

    /**
     * Date is the ISO string stored in PopularWordCount; first row by id, or null.
     */
    PopularWordCount getPopularWordCount(String word, DeviceType deviceType, String date);

    /**
     * Sets the word's total hitting count to the sum of its counts.
     */
    void updateTotalHittingCount(PopularWord word);

    PopularWordToken createPopularWordToken();
}
