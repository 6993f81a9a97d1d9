/*
 * Contract for finding, saving and removing dynamic prices and their info records. It also
 * supplies version codes and loads modifiers and rule cross-references directly, for use when the
 * entity's lazy collections cannot be read.
 */
package io.lanrara.core.price.service;

import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceInfo;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;

import java.util.List;
import java.util.Map;

public interface DynamicPriceService {

	DynamicPrice findDynamicPriceById(Long id);

	void save(DynamicPriceInfo info);

	DynamicPriceInfo getLatestDynamicPriceInfo(Long dynamicPriceId);

	/**
	 * The context service uses the returned code as its snapshot cache key.
	 */
	String getVersionCode(DynamicPrice entity);

	List<DynamicPrice> getAvailableDynamicPrices();

	DynamicPrice findDynamicPriceByAlias(String alias, boolean activeOnly);

	DynamicPrice create();

	DynamicPrice save(DynamicPrice price);

	void remove(DynamicPrice price);

	Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs(DynamicPrice dynamicPrice);

	List<DynamicPriceModifier> getDynamicPriceModifiers(DynamicPrice price);

	/**
	 * Returns a map from rule key to match rule.
	 */
	Map<String, String> getDynamicPriceModifierRuleExpressions(DynamicPriceModifier modifier);

}
