package io.lanrara.core.price.domain;

import java.io.Serializable;

/**
 * Ties a dynamic price modifier to one rule under a key (PRODUCT, SKU...).
 */
public interface DynamicPriceModifierRuleXref extends Serializable {

    Long getId();
    void setId(Long id);

    DynamicPriceModifier getDynamicPriceModifier();
    void setDynamicPriceModifier(DynamicPriceModifier dynamicPriceModifier);

    DynamicPriceModifierRule getDynamicPriceModifierRule();
    void setDynamicPriceModifierRule(DynamicPriceModifierRule dynamicPriceModifierRule);

    /**
     * The modifier's xrefs are mapped by this key, so a modifier holds one rule per key.
     */
    String getKey();
    void setKey(String key);

    String getMatchRule();
    void setMatchRule(String matchRule);
}
