/*
 * Contract for one price adjustment that belongs to a DynamicPrice. It carries a modifier type and
 * value, two Boolean flags, a priority, and string-keyed rule cross-references. A default method
 * turns those xrefs into plain key-to-rule-text pairs.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.type.ModifierType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.rule.HasRule;

public interface DynamicPriceModifier extends EssentialEntity, Priority, HasRule {

    DynamicPrice getDynamicPrice();

    void setDynamicPrice(DynamicPrice dynamicPrice);

    Boolean getCombineOthers();

    void setCombineOthers(Boolean combineOthers);

    Boolean getUseSalePrice();

    void setUseSalePrice(Boolean useSalePrice);

    ModifierType getModifierType();

    void setModifierType(ModifierType modifierType);

    BigDecimal getModifierValue();

    void setModifierValue(BigDecimal modifierValue);


    Map<String, DynamicPriceModifierRuleXref> getDynamicPriceModifierRuleXrefs();

    void setDynamicPriceModifierRuleXrefs(Map<String, DynamicPriceModifierRuleXref> dynamicPriceModifierRuleXrefs);

    /**
     * Builds a new HashMap on each call, so changes to it do not reach the xrefs. A null or empty
     * xref map gives an empty result, and a xref with no rule throws NullPointerException.
     */
    default Map<String, String> getRuleExpressions() {
        Map<String, String> ruleExpressions = new HashMap<>();
        if (MapUtils.isNotEmpty(this.getDynamicPriceModifierRuleXrefs())) {
            this.getDynamicPriceModifierRuleXrefs().forEach((key, value) ->
                    ruleExpressions.put(key, value.getDynamicPriceModifierRule().getMatchRule())
            );
        }
        return ruleExpressions;
    }
}
