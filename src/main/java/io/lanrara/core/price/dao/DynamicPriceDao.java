package io.lanrara.core.price.dao;

import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceInfo;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXref;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;

import java.util.List;

/**
 * Persistence of dynamic prices, their snapshots (infos), rule xrefs and modifiers.
 */
public interface DynamicPriceDao {

    DynamicPrice findDynamicPriceById(Long id);

    void save(DynamicPriceInfo info);

    DynamicPrice save(DynamicPrice price);

    /**
     * The info with the highest id for the price, or null.
     */
    DynamicPriceInfo getLatestDynamicPriceInfo(Long dynamicPriceId);

    /**
     * DynamicPriceDTO snapshots are cached under this code, so it has to change whenever the price
     * or its rules change, or cached snapshots go stale.
     */
    String getVersionCode(DynamicPrice entity);

    /**
     * Active prices inside their availability window, in ascending priority.
     */
    List<DynamicPrice> getAvailableDynamicPrices();

    /**
     * With activeOnly false, an inactive price with the alias can be returned too.
     */
    DynamicPrice findDynamicPriceByAlias(String alias, boolean activeOnly);

    DynamicPrice create();

    void remove(DynamicPrice price);

    List<DynamicPriceRuleXref> getDynamicPriceRuleXrefs(DynamicPrice dynamicPrice);

    List<DynamicPriceModifier> getDynamicPriceModifiers(DynamicPrice price);

    List<DynamicPriceModifierRuleXref> getDynamicPriceModifierRuleXrefs(DynamicPriceModifier modifier);
}
