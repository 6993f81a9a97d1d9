/*
 * Declares the item-level cart operations on an order looked up by id. These add an item (with or
 * without a price override), update it, change its product options or remove it. Each returns the
 * resulting Order or throws CartOperationException. A sku lookup and a merge-like-items switch sit
 * alongside them.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;

import java.util.Map;

import org.dalnovan.common.workflow.ActivityMessages;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.Order;

/**
 * Operations of the CartOperation service; the bean implements them.
 */
public interface CartOperationService {

    /**
     * The priceOrder flag lets the caller choose whether this call reprices the order; add, option
     * update and remove take it, while updateCartItem does not.
     */
    Order addCartItem(Long orderId, CartOperationForm cartOperation, boolean priceOrder) throws CartOperationException;

    Order addCartItemWithPriceOverride(Long orderId, CartOperationForm cartOperation, boolean priceOrder) throws CartOperationException;

    Order updateCartItem(Long id, CartOperationForm cartOperation) throws CartOperationException;

    Order updateProductOptionsForItem(Long orderId, CartOperationForm cartOperationForm, boolean priceOrder) throws CartOperationException;

    Order removeItem(Long orderId, Long orderItemId, boolean priceOrder) throws CartOperationException;

    boolean getAutomaticallyMergeLikeItems();

    /**
     * Receives the product together with both a sku id and option attribute values, plus an
     * ActivityMessages holder passed in by the caller.
     */
    Sku determineSku(Product product, Long skuId, Map<String, String> attributeValues, ActivityMessages messages);

    void setAutomaticallyMergeLikeItems(boolean automaticallyMergeLikeItems);

}
