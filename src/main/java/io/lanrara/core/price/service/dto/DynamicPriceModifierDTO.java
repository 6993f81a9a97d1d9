/*
 * Holds the settings of one price modifier: its id, type, value, whether it combines with others,
 * whether it works from the sale price, and a map of rule expressions. All of these are set once
 * in the constructor and are read only through getters.
 */
package io.lanrara.core.price.service.dto;

import io.lanrara.common.util.type.ModifierType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class DynamicPriceModifierDTO implements Serializable {
    protected Long modifierId;
    protected Map<String, String> ruleExpressions;
    protected ModifierType modifierType;
    protected BigDecimal modifierValue;
    protected boolean combineOthers;
    protected boolean useSalePrice;

    public DynamicPriceModifierDTO(Long modifierId, ModifierType modifierType, BigDecimal modifierValue, boolean combineOthers, boolean useSalePrice, Map<String, String> ruleExpressions) {
        this.modifierId = modifierId;
        this.modifierType = modifierType;
        this.modifierValue = modifierValue;
        this.combineOthers = combineOthers;
        this.useSalePrice = useSalePrice;
        // The map is stored by reference, so later changes the caller makes to it show up here.
        this.ruleExpressions = ruleExpressions;
    }

    /**
     * Returns false for both a null map and an empty one, so callers need not null-check
     * ruleExpressions first.
     */
    public boolean hasRuleExpressions() {
        return MapUtils.isNotEmpty(ruleExpressions);
    }

    public Long getModifierId() {
        return modifierId;
    }

    public Map<String, String> getRuleExpressions() {
        return ruleExpressions;
    }

    public ModifierType getModifierType() {
        return modifierType;
    }

    public BigDecimal getModifierValue() {
        return modifierValue;
    }

    public boolean isCombineOthers() {
        return combineOthers;
    }

    public boolean isUseSalePrice() {
        return useSalePrice;
    }
}
