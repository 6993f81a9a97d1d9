package io.lanrara.core.search.service.listener;

import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordToken;
import io.lanrara.core.search.domain.PopularWordTokenImpl;
import io.lanrara.core.search.service.solr.filter.korean.DefaultKoreanPhonemeParser;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.PrePersist;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Entity listener of PopularWordImpl: a word persisted without tokens gets the phoneme tokens of
 * the whole word and of each of its space separated words, so that every registered word (by an
 * admin, a search or a product name) can be found while typing. The tokens are saved through the
 * word's cascade.
 */
public class PopularWordListener {

    @PrePersist
    public void prePersist(Object entity) {
        // Other entities using this listener are left untouched.
        if (!(entity instanceof PopularWord)) {
            return;
        }
        PopularWord word = (PopularWord) entity;
        // Existing tokens are kept as given, and a blank word gets no tokens.
        if (CollectionUtils.isNotEmpty(word.getPopularWordTokens()) || StringUtils.isBlank(word.getWord())) {
            return;
        }
        for (String token : getTokens(word.getWord())) {
            PopularWordToken pwt = new PopularWordTokenImpl();
            pwt.setPopularWord(word);
            pwt.setToken(token);
            pwt.setSite(word.getSite());
            // Added to the word's own list so the cascade saves them with it.
            word.getPopularWordTokens().add(pwt);
        }
    }

    /**
     * "red shoes" yields the whole word's token, then those of "red" and "shoes"; a one-word term
     * yields one token.
     */
    protected Set<String> getTokens(String word) {
        DefaultKoreanPhonemeParser parser = new DefaultKoreanPhonemeParser();
        // Linked set drops repeated tokens and keeps the whole word's token first.
        Set<String> tokens = new LinkedHashSet<>();
        String token = parser.parse(word);
        // When the whole word parses to blank, its parts are not tried either.
        if (StringUtils.isNotBlank(token)) {
            tokens.add(token);
            // StringUtils.split treats a run of spaces as one separator and drops empty parts.
            String[] words = StringUtils.split(word, " ");
            if (words != null && words.length > 1) {
                for (String part : words) {
                    String partToken = parser.parse(part);
                    if (StringUtils.isNotBlank(partToken)) {
                        tokens.add(partToken);
                    }
                }
            }
        }
        return tokens;
    }
}
