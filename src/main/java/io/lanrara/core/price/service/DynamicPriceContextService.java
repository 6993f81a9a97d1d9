package io.lanrara.core.price.service;

import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.service.dto.DynamicPriceContext;
import io.lanrara.core.price.service.dto.DynamicPriceDTO;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * Finds the dynamic prices whose rules match a pricing context and applies their modifiers to a
 * SKU. Price snapshots are cached by version code.
 */
public interface DynamicPriceContextService {

    /**
     * The key the snapshot of this price and context is stored under with put.
     */
    String getCacheKey(DynamicPrice entity, Map context);

    DynamicPriceDTO get(DynamicPrice entity, Map context);

    void put(String cacheKey, DynamicPriceDTO cacheItem);

    /**
     * Builds a fresh snapshot of the price for the context, which put can then store.
     */
    DynamicPriceDTO bakeCacheItem(DynamicPrice price, Map context);

    /**
     * The available prices whose rules match the context and that have modifiers; null when none
     * is available.
     */
    List<DynamicPriceDTO> getAdjustableDynamicPriceDTOs(Map<String, Object> context);

    /**
     * Applies the price's matching modifiers to the SKU. Puts "product" into the context.
     */
    DynamicPriceContext getDynamicPriceContext(DynamicPriceDTO dynamicPrice, Sku sku, Map<String, Object> context);
}
