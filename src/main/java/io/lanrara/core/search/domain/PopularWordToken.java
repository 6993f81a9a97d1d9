package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

/**
 * One phoneme token of a popular word (the whole word, or one of its space separated words).
 */
public interface PopularWordToken extends Serializable, SiteAware {

    Long getId();
    void setId(Long id);

    PopularWord getPopularWord();
    void setPopularWord(PopularWord popularWord);

    /**
     * The phoneme form the DAO matches by prefix during search while typing.
     */
    String getToken();
    void setToken(String token);
}
