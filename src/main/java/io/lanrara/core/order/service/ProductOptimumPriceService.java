/*
 * Declares an optimum price calculation for a customer, product and sku from supplied dynamic sku
 * prices. A flag tells callers whether that calculation is in use.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.cart.OptimumPriceDTO;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Operations of the ProductOptimumPrice service; the bean implements them.
 */
public interface ProductOptimumPriceService {

    OptimumPriceDTO calculateOptimumPrice(Customer customer, Long productId, Long skuId, DynamicSkuPrices priceData);

    boolean useCalculateOptimumPrice();

}
