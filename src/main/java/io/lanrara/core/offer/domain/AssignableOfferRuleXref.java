package io.lanrara.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

/**
 * A match rule of an assignable offer, stored under its map key (PRODUCT, CATEGORY).
 */
public interface AssignableOfferRuleXref extends Serializable, SimpleRule {

    Long getId();

    void setId(Long id);

    AssignableOffer getAssignableOffer();

    void setAssignableOffer(AssignableOffer assignableOffer);

    /**
     * Map key such as PRODUCT or CATEGORY; being a map key, it allows one rule per key per offer.
     */
    String getKey();

    void setKey(String key);

    /**
     * The rule itself; the xref carries its own match rule.
     */
    SimpleRule getAssignableOfferRule();
}
