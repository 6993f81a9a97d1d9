// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * Reading and deleting order items.
 */
public interface OrderItemService {

    OrderItem readOrderItemById(Long orderItemId);

    void delete(OrderItem orderItem);

    /** The sku of a sku-bearing item, or null. */
    Sku getValidSkuFromOrderItem(OrderItem orderItem);

    /** The product of a sku-bearing item, or null. */
    Product getValidProductFromOrderItem(OrderItem orderItem);

    /** A cart request that would add this item again (sku, product, quantity, attributes, children). */
    CartOperationForm buildOrderItemRequestDTOFromOrderItem(OrderItem orderItem);

    OrderItemDTO getOrderItemDTO(OrderItem orderItem);
}
