/*
 * Keeps a process-wide map of DynamicPriceDTO snapshots, builds those snapshots from DynamicPrice
 * entities, and prices a SKU against one snapshot. getAdjustableDynamicPriceDTOs asks the dynamic
 * price service for available prices and keeps those the price rule processor matches against the
 * context. For each kept price that has modifiers, it reuses the cached snapshot or bakes a new
 * one. getDynamicPriceContext runs a snapshot's modifiers through the modifier rule processor and
 * a DynamicPriceCalculator to produce retail and sale prices. The cache is filled only through
 * put; baking a snapshot does not store it.
 */
package io.lanrara.core.price.service;

import io.lanrara.common.jpa.domain.comparator.PriorityComparator;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.service.dto.DynamicPriceCalculator;
import io.lanrara.core.price.service.dto.DynamicPriceContext;
import io.lanrara.core.price.service.dto.DynamicPriceDTO;
import io.lanrara.core.price.service.dto.DynamicPriceModifierDTO;
import io.lanrara.core.price.service.dto.DynamicPriceResult;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.hibernate.LazyInitializationException;
import org.springframework.stereotype.Service;

@Service("rcmDynamicPriceContextService")
public class DynamicPriceContextServiceImpl implements DynamicPriceContextService {

	/**
	 * Static, so every instance of this class shares one map; it is created with a capacity
	 * argument of 1000.
	 */
	private static final Map<String, DynamicPriceDTO> CACHE_DYNAMIC_PRICES = new EfficientLRUMap<>(1000);

	private static final String DELIMITER = "--";

	@Resource(name = "rcmDynamicPriceService")
	protected DynamicPriceService dynamicPriceService;

	@Resource(name = "blCatalogService")
	protected CatalogService catalogService;

	@Resource(name = "rcmDynamicPriceRuleProcessor")
	protected DynamicPriceRuleProcessor dynamicPriceRuleProcessor;

	@Resource(name = "rcmDynamicPriceModifierRuleProcessor")
	protected DynamicPriceModifierRuleProcessor dynamicPriceModifierRuleProcessor;

	public String getCacheName() {
		return "DYNAMIC_PRICE_CACHE_CONTEXT";
	}

	@Override
	public String getCacheKey(DynamicPrice entity, Map context) {
		return dynamicPriceService.getVersionCode(entity);
	}

	/**
	 * Returns false only if clearing the map throws.
	 */
	public boolean evictAll() {
		try {
			CACHE_DYNAMIC_PRICES.clear();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public DynamicPriceDTO get(DynamicPrice entity, Map context) {
		String cacheKey = getCacheKey(entity, context);
		return CACHE_DYNAMIC_PRICES.get(cacheKey);
	}

	@Override
	public void put(String cacheKey, DynamicPriceDTO cacheItem) {
		CACHE_DYNAMIC_PRICES.put(cacheKey, cacheItem);
	}

	/**
	 * Returns whether the key was present before removal, so evicting a missing key gives false.
	 */
	public boolean evict(String cacheKey) {
		if( CACHE_DYNAMIC_PRICES.containsKey(cacheKey) ) {
			CACHE_DYNAMIC_PRICES.remove(cacheKey);
			return true;
		}
		return false;
	}

	@Override
	public DynamicPriceDTO bakeCacheItem(DynamicPrice price, Map context) {
		String versionCode = getCacheKey(price, context);
		DynamicPriceDTO dto = new DynamicPriceDTO(price.getId(), versionCode, price.getName(), price.getMarketingMessage());
		// The entity's list keeps the order it was saved in, so the snapshot takes them by priority.
		List<DynamicPriceModifier> modifiers = new ArrayList<>(getDynamicPriceModifiers(price));
		// Sorting the copy leaves the entity's own collection untouched.
		modifiers.sort(new PriorityComparator());
		for( DynamicPriceModifier modifier : modifiers ) {
			Map<String, String> ruleExpressions = getDynamicPriceModifierRuleExpressions(modifier);
			DynamicPriceModifierDTO modifierDTO = new DynamicPriceModifierDTO(
					modifier.getId(),
					modifier.getModifierType(), modifier.getModifierValue(), modifier.getCombineOthers(), modifier.getUseSalePrice(), ruleExpressions);
			dto.addModifier(modifierDTO);
		}
		return dto;
	}

	/**
	 * Returns the modifier's own rule map when it can be read. Otherwise it loads the rules
	 * through the service, whose map is keyed by xref key with the match rule as value.
	 */
	private Map<String, String> getDynamicPriceModifierRuleExpressions(DynamicPriceModifier modifier) {
		try {
			Map<String, String> ruleExpressions = modifier.getRuleExpressions();
			// Calling size() inside the try forces a lazy collection to load now. If the Hibernate
			// session is closed, the LazyInitializationException is caught here rather than later,
			// outside the try.
			ruleExpressions.size();
			return ruleExpressions;
		} catch (LazyInitializationException e) {
			return dynamicPriceService.getDynamicPriceModifierRuleExpressions(modifier);
		}
	}

	private List<DynamicPriceModifier> getDynamicPriceModifiers(DynamicPrice price) {
		try {
			List<DynamicPriceModifier> modifiers = price.getDynamicPriceModifiers();
			modifiers.size();
			return modifiers;
		} catch (LazyInitializationException e) {
			return dynamicPriceService.getDynamicPriceModifiers(price);
		}
	}

	public boolean contains(String cacheKey) {
		return CACHE_DYNAMIC_PRICES.containsKey(cacheKey);
	}

	/**
	 * Returns null when the service has no available prices. It returns an empty list when some
	 * exist but none match the context; the caller treats both cases the same.
	 */
	protected List<DynamicPrice> getAdjustableDynamicPrices(Map<String, Object> context) {
		List<DynamicPrice> dynamicPrices = dynamicPriceService.getAvailableDynamicPrices();
		if( CollectionUtils.isEmpty(dynamicPrices) ) {
			return null;
		}
		List<DynamicPrice> availableDynamicPrices = new ArrayList<DynamicPrice>();
		for( DynamicPrice price : dynamicPrices ) {
			if( dynamicPriceRuleProcessor.checkForMatch(price, context) ) {
				availableDynamicPrices.add(price);
			}
		}
		return availableDynamicPrices;
	}

	protected String getDynamicPriceVersionCode(DynamicPrice price) {
		return dynamicPriceService.getVersionCode(price);
	}

	@Override
	public List<DynamicPriceDTO> getAdjustableDynamicPriceDTOs(Map<String, Object> context) {
		List<DynamicPrice> prices = getAdjustableDynamicPrices(context);
		if( CollectionUtils.isEmpty(prices) ) {
			return null;
		}

		List<DynamicPriceDTO> list = new ArrayList<DynamicPriceDTO>();
		for( DynamicPrice price : prices ) {
			if( CollectionUtils.isNotEmpty(price.getDynamicPriceModifiers()) ) {
				// A snapshot baked on a miss is returned but is not put into the cache here.
				DynamicPriceDTO dto = get(price, context);
				if( dto == null ) {
					dto = bakeCacheItem(price, context);
				}
				list.add(dto);
			}
		}
		return list;
	}

	@Override
	public DynamicPriceContext getDynamicPriceContext(DynamicPriceDTO dynamicPrice, Sku sku, Map<String, Object> context) {
		Product product = sku.getProduct();
		context.put("product", product);

		DynamicPriceCalculator calculator = new DynamicPriceCalculator();

		// Modifiers apply in priority order; the first matching one with combineOthers false is
		// applied and then stops the loop, so order decides which modifiers take effect.
		for( DynamicPriceModifierDTO modifier : dynamicPrice.getModifiers() ) {

			if( !dynamicPriceModifierRuleProcessor.checkForMatch(modifier, context) ) {
				continue;
			}

			calculator.addModifier(modifier.getModifierId(), modifier.getModifierType(), modifier.getModifierValue(), modifier.isUseSalePrice());

			// Example with modifiers A (combineOthers true), B (false) and C, all matching: A and
			// B are added and C is never checked. If B does not match, C is checked next.
			if( !modifier.isCombineOthers() ) {
				break;
			}
		}

		// This is false when no modifier matched. The result then carries no DynamicSkuPrices.
		boolean hasPrices = calculator.isModified();
		DynamicPriceResult result = new DynamicPriceResult(product.getId(), dynamicPrice.getDynamicPriceId(), hasPrices);
		if( hasPrices ) {
			List<Long> modifierIds = calculator.getModifierIds();
			DynamicSkuPrices prices = new DynamicSkuPrices();
			prices.setDynamicPriceContextId(dynamicPrice.getDynamicPriceId());
			prices.setDynamicPriceModifierIds(modifierIds);
			prices.setDynamicPriceName(dynamicPrice.getDynamicPriceName());
			prices.setMarketingMessage(dynamicPrice.getMarketingMessage());
			// The SKU's default price is recorded as the previous sale price before the
			// calculator's prices replace it.
			prices.setPreviousSalePrice(sku.getDefaultPrice());
			prices.setRetailPrice(calculator.calculateRetailPrice(sku));
			prices.setSalePrice(calculator.calculateSalePrice(sku));
			prices.setPriceAdjustment(null);

			result.withPrices(prices);
		}

		DynamicPriceContext freshContext = new DynamicPriceContext(dynamicPrice, product.getId(), result);
		return freshContext;
	}
}
