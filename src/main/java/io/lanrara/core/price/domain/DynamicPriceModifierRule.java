package io.lanrara.core.price.domain;

import java.io.Serializable;

/**
 * Rule of a dynamic price modifier, held by a DynamicPriceModifierRuleXref under its key.
 */
public interface DynamicPriceModifierRule extends Serializable {

    /**
     * Ids come from the generator shared with dynamic price rules.
     */
    Long getId();
    void setId(Long id);

    /**
     * The rule expression, evaluated against the pricing context.
     */
    String getMatchRule();
    void setMatchRule(String matchRule);
}
