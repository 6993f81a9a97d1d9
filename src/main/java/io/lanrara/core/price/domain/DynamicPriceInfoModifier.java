package io.lanrara.core.price.domain;

import io.lanrara.common.util.type.ModifierType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

/**
 * Copy of one modifier inside a price info, rules stored inline.
 */
public interface DynamicPriceInfoModifier extends Serializable {

    Long getId();

    /**
     * The snapshot this copy belongs to; it should be the one whose modifier list holds this copy.
     */
    DynamicPriceInfo getDynamicPriceInfo();
    void setDynamicPriceInfo(DynamicPriceInfo dynamicPriceInfo);

    ModifierType getModifierType();
    void setModifierType(ModifierType modifierType);

    BigDecimal getModifierValue();
    void setModifierValue(BigDecimal modifierValue);

    String getRuleValue();
    void setRuleValue(String ruleValue);

    /**
     * The inline rules read back as rule key to match rule, like
     * DynamicPriceInfo.getDynamicPriceRules.
     */
    Map<String, String> getRuleValueMap();

    void setDynamicPriceInfoModifierRuleXrefs(Map<String, DynamicPriceModifierRuleXref> dynamicPriceRuleXrefs);

    /**
     * Copies type, value and rules of the modifier into this copy.
     */
    DynamicPriceInfoModifier build(DynamicPriceModifier modifier);
}
