/*
 * Drives checkout end to end through the Spring context, with every check reading the order back
 * by id inside shop.request. The first two tests place carts built by ShopFixture and look at the
 * stored order: status, numbers, buyer name, first-buy type, payment and the item details summed
 * over every fulfillment group item. requestError runs the checkoutRequest processor alone on a
 * seed, so each refusal comes back as a WorkflowException's error type. The rollback test calls
 * performCheckout directly on an order that has no customer, then checks that the order is
 * unchanged and that the sku's orderable stock is whole again.
 */
package io.lanrara.core.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.type.FirstBuyType;
import io.lanrara.core.workflow.checkout.CheckoutResponse;
import io.lanrara.core.workflow.checkout.CheckoutSeed;
import io.lanrara.support.ShopFixture;

import java.util.HashMap;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.checkout.service.CheckoutService;
import org.dalnovan.core.checkout.service.exception.CheckoutException;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The checkout request steps and the checkout processor turn a cart into a submitted order
 * with its numbers, item details and payment; a failing step rolls the order back and releases
 * the stock it reserved.
 */
@SpringBootTest(classes = LanraraApplication.class)
class CheckoutJobTest {

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "blOrderService")
    private OrderService orderService;

    @Resource(name = "blCheckoutService")
    private CheckoutService checkoutService;

    /**
     * Run only by requestError, directly on a CheckoutSeed and without performCheckout, so its
     * refusals reach the test as WorkflowExceptions.
     */
    @Resource(name = "checkoutRequest")
    private Processor checkoutRequest;

    /**
     * Read after the failed checkout to see that the units reserved for it are orderable again.
     */
    @Resource(name = "blInventoryService")
    private ContextualInventoryService inventoryService;

    @Test
    void checkoutPlacesTheCartAsASubmittedOrder() throws Exception {
        Customer customer = shop.customer();
        // Three units of a 10.00 sku with 5 in stock; the 3 is the count the item details must add
        // up to at the end.
        Order cart = shop.cartWith(customer, 3, shop.skuInStock("10.00", 5));

        CheckoutResponse response = shop.placeOrder(cart, PaymentType.CREDIT_CARD);

        assertFalse(response.isError());
        // Reads the stored order by id instead of asserting on the cart object the test holds.
        shop.request(() -> {
            CheckoutOrder order = (CheckoutOrder) orderService.findOrderById(cart.getId());
            assertEquals(OrderStatusType.SUBMITTED, order.getStatus());
            assertNotNull(order.getCheckoutNumber());
            // The order number carries the order id as its suffix: for id 42 it ends in "42".
            assertTrue(order.getOrderNumber().endsWith(String.valueOf(order.getId())));
            assertNotNull(order.getSubmitDate());
            assertEquals(customer.getFullName(), order.getName());
            // A new customer's only order counts as FRESH_BUY.
            assertEquals(FirstBuyType.FRESH_BUY, order.getFirstBuyType());
            // Only the first payment is compared, and it carries the whole order total.
            assertEquals(order.getTotal(), order.getPayments().get(0).getAmount());
            // Sums detail quantities over every group and item, so the 3 units pass however the
            // details split them.
            int detailed = 0;
            for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    for (FulfillmentGroupItemDetail detail : fgi.getFulfillmentGroupItemDetails()) {
                        detailed += detail.getQuantity();
                    }
                }
            }
            assertEquals(3, detailed);
            return null;
        });
    }

    @Test
    void onlyTheFirstOrderOfACustomerIsAFirstBuy() throws Exception {
        Customer customer = shop.customer();
        shop.placeOrder(shop.cartWith(customer, 1, shop.skuInStock("10.00", 5)), PaymentType.CREDIT_CARD);
        // Lets more than a second pass between the first checkout and the second.
        Thread.sleep(1100);

        Order second = shop.placeOrder(shop.cartWith(customer, 1, shop.skuInStock("10.00", 5)), PaymentType.CREDIT_CARD)
                .getOrder();

        // The second order of the same customer is no longer a first buy.
        assertEquals(FirstBuyType.NONE, ((CheckoutOrder) second).getFirstBuyType());
    }

    @Test
    void checkoutRequestsWithoutACheckoutCartOrPaymentTypeAreRefused() throws Exception {
        Customer customer = shop.customer();
        Order cart = shop.cartWith(customer, 1, shop.skuInStock("10.00", 5));
        Order empty = shop.cart(customer);

        // Each case spoils one input: a status other than CHECKOUT gives NO_ORDER, a null payment
        // type gives PAYMENT_TYPE_IS_NEEDED, and a cart with no items gives PASS_THROUGH_SUBMIT.
        assertEquals(WorkflowErrorType.NO_ORDER, requestError(cart, OrderStatusType.IN_PROCESS, PaymentType.CREDIT_CARD));
        assertEquals(WorkflowErrorType.PAYMENT_TYPE_IS_NEEDED, requestError(cart, OrderStatusType.CHECKOUT, null));
        assertEquals(WorkflowErrorType.PASS_THROUGH_SUBMIT, requestError(empty, OrderStatusType.CHECKOUT, PaymentType.CREDIT_CARD));
    }

    @Test
    void aFailingCheckoutStepRollsTheOrderBack() throws Exception {
        Sku sku = shop.skuInStock("10.00", 5);
        Order cart = shop.cartWith(shop.customer(), 2, sku);
        // The order is set to CHECKOUT and saved before performCheckout, and the whole checkout
        // must end in a CheckoutException.
        CheckoutException failure = assertThrows(CheckoutException.class, () -> shop.request(() -> {
            Order order = orderService.findOrderById(cart.getId());
            order.setStatus(OrderStatusType.CHECKOUT);
            // an order that lost its customer fails when its first buy is checked, after the order
            // info and the item details were made
            order.setCustomer(null);
            return checkoutService.performCheckout(orderService.save(order, true), PaymentType.CREDIT_CARD, null);
        }));
        // The NullPointerException sits two causes down, inside what the CheckoutException wraps.
        assertTrue(failure.getCause().getCause() instanceof NullPointerException);

        // After the rollback the order keeps its CHECKOUT status, has no order number or submit
        // date, and no item has details.
        shop.request(() -> {
            Order rolledBack = orderService.findOrderById(cart.getId());
            assertEquals(OrderStatusType.CHECKOUT, rolledBack.getStatus());
            assertNull(rolledBack.getOrderNumber());
            assertNull(rolledBack.getSubmitDate());
            for (FulfillmentGroupItem fgi : rolledBack.getFulfillmentGroupItems()) {
                assertTrue(fgi.getFulfillmentGroupItemDetails().isEmpty());
            }
            return null;
        });
        // All 5 units are orderable again: the 2 the checkout reserved were released.
        assertEquals(5, inventoryService.findInventories(sku).get(0).getOrderableQuantity());
    }

    /**
     * Sets the status, saves the order, seeds the processor with a payment type that may be null,
     * and returns the error type; if nothing is thrown, assertThrows fails the test.
     */
    private WorkflowErrorType requestError(Order cart, OrderStatusType status, PaymentType paymentType) {
        WorkflowException error = assertThrows(WorkflowException.class, () -> shop.request(() -> {
            Order order = orderService.findOrderById(cart.getId());
            order.setStatus(status);
            CheckoutSeed seed = new CheckoutSeed(orderService.save(order, true), new HashMap<>());
            seed.setPaymentType(paymentType);
            return checkoutRequest.doActivities(seed);
        }));
        return error.getWorkflowErrorType();
    }
}
