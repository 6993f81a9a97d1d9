// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.core.price.service.dto.DynamicSkuPrices;

/**
 * A discrete order item priced by the dynamic pricing step, which keeps the prices it used.
 */
public interface DynamicPriceDiscreteOrderItem extends DiscreteOrderItem {

    DynamicSkuPrices getDynamicSkuPrices();

    void setDynamicSkuPrices(DynamicSkuPrices dynamicSkuPrices);
}
