/*
 * Declares the customer-facing cart layer. One group of methods changes a customer's cart: add,
 * update, remove one or all items, move an item, or move a named order's items into the cart.
 * Another turns orders and order items into CartDTO and CartItemDTO views. The rest are lookups
 * around them, such as version codes, movable pickup locations, capable fulfillment options and
 * the calculator cart. Cart changes fail with CartOperationException, while findCalculatorCart may
 * throw PricingException.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.dto.cart.CartItemDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.ItemMoveResult;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Operations of the Cart service; the bean implements them.
 */
public interface CartService {

    void removeAllCartItems(Customer customer, Long orderId) throws CartOperationException;

    /**
     * Unlike removeAllCartItems, which returns nothing and takes an order id, this takes a single
     * order item id and returns the removed item's name.
     */
    String removeCartItemAndReturnItemName(Customer customer, Long orderItemId) throws CartOperationException;

    /**
     * Version codes are kept at two levels, one per order id and one per fulfillment group id.
     */
    String getCartVersionCode(Long orderId);

    String getCartFulfillmentGroupVersionCode(Long fgId);

    CartDTO parseCart(Order order);

    /**
     * Gives a CartDTO without any order, alongside parseCart, which needs one.
     */
    CartDTO getNullCart();

    Order addCart(Customer customer, CartOperationForm cartOperation) throws CartOperationException;

    Order updateCart(Customer customer, CartOperationForm cartOperation) throws CartOperationException;

    ItemMoveResult moveOrderItem(Customer customer, MoveCartItemForm moveCartItemForm) throws CartOperationException;

    Order moveNamedOrderItemsToCart(Customer customer, String orderName, CartOperationForm cartOperation) throws CartOperationException;

    List<LocationDTO> getMovablePickupLocations(Long orderItemId) throws CartOperationException;

    CartDTO refreshInventories(CartDTO cartDTO);

    List<FulfillmentOptionDTO> getCapableFulfillmentOptions(FulfillmentGroup fg);

    PlacedOrder findCalculatorCart(Customer customer) throws PricingException;

    /**
     * Two overloads: this one finds the named cart from the customer and name, and the next
     * converts an order already loaded.
     */
    CartDTO getNamedCartDTO(Customer customer, String name);

    CartDTO getNamedCartDTO(Order namedCart);

    CartItemDTO parseCartItem(OrderItem orderItem);

}
