package io.lanrara.core.price.domain;

import java.io.Serializable;

/**
 * Ties a dynamic price to one rule under a key (CUSTOMER, LOCALE, REQUEST, SITE...).
 */
public interface DynamicPriceRuleXref extends Serializable {

    Long getId();
    void setId(Long id);

    DynamicPrice getDynamicPrice();
    void setDynamicPrice(DynamicPrice dynamicPrice);

    DynamicPriceRule getDynamicPriceRule();
    void setDynamicPriceRule(DynamicPriceRule dynamicPriceRule);

    /**
     * A price holds its xrefs in a map by this key, so a price keeps one rule per key.
     */
    String getKey();
    void setKey(String key);

    String getMatchRule();
    void setMatchRule(String matchRule);
}
