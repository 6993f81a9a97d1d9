package io.lanrara.core.price.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A saved snapshot of a dynamic price: its name, the id of the price and its rules stored inline.
 */
public interface DynamicPriceInfo extends Serializable {

    Long getId();

    String getName();
    void setName(String name);

    String getDescription();
    void setDescription(String description);

    /**
     * The price is held by id only. Snapshots are found by it, and the one with the highest id is
     * the latest.
     */
    Long getDynamicPriceId();
    void setDynamicPriceId(Long dynamicPriceId);

    /**
     * The inline rules read back as rule key to match rule.
     */
    Map<String, String> getDynamicPriceRules();

    /**
     * Stores the match rules of the given xrefs inline, tagged with their keys.
     */
    void setDynamicPriceRuleXrefs(Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs);

    /**
     * The modifiers of the snapshot, each a copy made with DynamicPriceInfoModifier.build.
     */
    List<DynamicPriceInfoModifier> getDynamicPriceInfoModifiers();
    void setDynamicPriceInfoModifiers(List<DynamicPriceInfoModifier> dynamicPriceInfoModifiers);
}
