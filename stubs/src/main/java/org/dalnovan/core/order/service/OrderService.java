// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.AdditionalRewardInfo;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.crm.rank.domain.CustomerRank;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.exception.OfferException;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.exception.RemoveFromCartException;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Creating, finding, pricing and saving orders and carts.
 */
public interface OrderService {

    Order createNewCartForCustomer(Customer customer);

    Order createNamedOrderForCustomer(String name, Customer customer);

    /** A new order in CALCULATOR status, used to price items without touching the cart. */
    PlacedOrder createCalculatorCart();

    /** A new replaced order linked to the cancel claim; the caller fills it. */
    ReplacedOrder createReplacedOrder(ClaimCancel claimCancel);

    /** A new exchange order for the return claim, placed by the claim's customer. */
    ExchangeOrder createExchangeOrder(ClaimReturn claimReturn);

    Order findOrderById(Long orderId);

    /** With refresh, the order is re-read from the database. */
    Order findOrderById(Long orderId, boolean refresh);

    CheckoutOrder findOrderByOrderNumber(String orderNumber);

    Order findNamedOrderForCustomer(String name, Customer customer);

    List<Order> findOrdersForCustomer(Customer customer);

    List<Order> findOrdersForCustomer(Customer customer, OrderStatusType status);

    List<CheckoutOrder> getCheckoutOrders(OrderSearchForm form);

    Integer getCheckoutOrdersCount(OrderSearchForm form);

    /** Saves the order; with priceOrder the pricing processor totals it first. */
    Order save(Order order, Boolean priceOrder) throws PricingException;

    Order reloadOrder(Order order);

    void deleteOrder(Order order);

    Order addOfferCode(Order order, OfferCode offerCode, boolean priceOrder) throws PricingException, OfferException;

    Order addOfferCodes(Order order, List<OfferCode> offerCodes, boolean priceOrder) throws PricingException, OfferException;

    Order removeOfferCode(Order order, OfferCode offerCode, boolean priceOrder) throws PricingException;

    /** Removes an item whose quantity has dropped to zero, with its fulfillment group items. */
    Order removeEmptyItem(Long orderId, Long orderItemId) throws RemoveFromCartException;

    boolean isAdjustRewardProportionByPaymentType();

    /** Which items of the order earn no reward, and which share of the reward the order earns. */
    AdditionalRewardInfo getAdditionalRewardInfo(Order order, boolean adjustRewardProportion);

    /** The reward the customer's rank gives on an amount, scaled by the percentage. */
    Money getRewardAmount(Customer customer, CustomerRank rank, Sku sku, Money amount, int quantity, Double percentage);

    /** Recomputes the reward amounts of the order's completed item details and saves the order. */
    Order calculateRewardAmount(Order order) throws PricingException;
}
