package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.io.Serializable;
import java.util.List;

/**
 * 인기 검색어. Suggested words are picked by an admin; the others are ranked by priority and
 * then by their total hitting count.
 */
public interface PopularWord extends Serializable, SoftDelete, Priority, SiteAware {

    /**
     * Null until the word is persisted.
     */
    Long getId();

    String getWord();
    void setWord(String word);

    /**
     * Sum of the hitting counts of the word's PopularWordCount rows.
     */
    Integer getTotalHittingCount();
    /**
     * updateTotalHittingCount recomputes this from the counts, replacing any value set here.
     */
    void setTotalHittingCount(Integer totalHittingCount);

    /**
     * Boolean, so null is possible and getPopularWords treats suggested and non-suggested as
     * separate lists.
     */
    Boolean getSuggested();
    void setSuggested(Boolean suggested);

    PopularWordRegisterType getPopularWordRegisterType();
    void setPopularWordRegisterType(PopularWordRegisterType popularWordRegisterType);

    /**
     * Phoneme tokens of the word, used for search while typing.
     */
    List<PopularWordToken> getPopularWordTokens();
    /**
     * When empty at first persist, PopularWordListener fills this list.
     */
    void setPopularWordTokens(List<PopularWordToken> popularWordTokens);

    /**
     * Per day and device hitting counts, newest first.
     */
    List<PopularWordCount> getPopularWordCounts();
    /**
     * Each row holds one date and device; see PopularWordCount.
     */
    void setPopularWordCounts(List<PopularWordCount> popularWordCounts);
}
