package io.lanrara.core.order;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.profile.core.service.CustomerUtil;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Component;

/**
 * Claims on orders placed through checkout, made the way a shop caller makes them: the order's
 * customer is the current customer, and the CSR steps run with the CSR role.
 */
@Component("claimFixture")
public class ClaimFixture {

    @Resource(name = "shopFixture")
    protected ShopFixture shop;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "rcmFulfillmentService")
    protected FulfillmentService fulfillmentService;

    @Resource(name = "rcmCartService")
    protected CartService cartService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Resource(name = "rcmApplyOfferService")
    protected io.lanrara.core.offer.service.ApplyOfferService applyOfferService;

    /** A submitted order of a new customer holding the quantity of a new sku at the price, 5 in stock. */
    public PlacedOrder placedOrder(String price, int quantity) throws Exception {
        Customer customer = shop.customer();
        Sku sku = shop.skuInStock(price, 5);
        return (PlacedOrder) shop.placeOrder(shop.cartWith(customer, quantity, sku), PaymentType.CREDIT_CARD).getOrder();
    }

    /**
     * A submitted order of a new customer, a line a new sku of each "price x quantity" (10 in
     * stock at one location), all in one delivery group charged 3.50; split, it is paid
     * 60 % by card and the rest by customer credit.
     */
    public PlacedOrder placedOrder(boolean split, String... lines) throws Exception {
        return placedOrder(split, null, lines);
    }

    /** As above, with the offer code added to the cart first. */
    public PlacedOrder placedOrder(boolean split, org.dalnovan.core.offer.domain.OfferCode code, String[] lines) throws Exception {
        Customer customer = shop.customer();
        Order cart = shop.cart(customer);
        // A one-element holder lets the lambda keep the first sku's location for the later lines.
        Location[] location = new Location[1];
        for (String line : lines) {
            // "24.50x2" splits into price "24.50" and quantity "2", so a price must not contain x.
            String[] priceAndQuantity = line.split("x");
            Sku sku = shop.skuInStock(priceAndQuantity[0], 10);
            shop.inTransaction(() -> {
                Inventory inventory = inventoryService.findInventories(sku).get(0);
                if (location[0] == null) {
                    // a shipping location with its priority, by which a return location is chosen
                    location[0] = inventory.getLocation();
                    location[0].setPriority(1);
                }
                // Every sku is moved to that one location, so all lines ship from it.
                inventory.setLocation(location[0]);
                return inventoryService.save(inventory);
            });
            shop.request(() -> cartService.addCart(customer, new CartOperationForm().withOrderId(cart.getId())
                    .withProductId(sku.getProduct().getId()).withSkuId(sku.getId())
                    .withQuantity(Integer.parseInt(priceAndQuantity[1]))));
        }
        if (code != null) {
            // The code goes on the cart before the delivery option is set and the order is placed.
            shop.request(() -> applyOfferService.addOfferCode(cart.getId(), code.getOfferCode()));
        }
        FulfillmentOption delivery = fulfillmentOption("3.50");
        Order priced = shop.request(() -> {
            Order order = orderService.findOrderById(cart.getId());
            // Set before checkout, so the delivery charge is part of the order that gets placed.
            order.getFulfillmentGroups().forEach(fg -> fg.setFulfillmentOption(delivery));
            return orderService.save(order, true);
        });
        // Checkout pays the whole total by card; a split rewrites that payment afterwards.
        Long orderId = shop.placeOrder(priced, PaymentType.CREDIT_CARD).getOrder().getId();
        if (split) {
            shop.request(() -> shop.inTransaction(() -> {
                Order order = orderService.findOrderById(orderId);
                OrderPayment card = order.getPayments().get(0);
                // The card takes 60 % of the total: a total of 100.00 gives 60.00 by card and
                // 40.00 by credit.
                Money cardAmount = order.getTotal().multiply(new BigDecimal("0.6"));
                card.setAmount(cardAmount);
                // The origin amount and the card's first transaction follow the new amount, so the
                // payment and its capture agree.
                card.setOriginAmount(cardAmount);
                card.getTransactions().get(0).setAmount(cardAmount);
                OrderPayment credit = payment(order, PaymentType.CUSTOMER_CREDIT, order.getTotal().subtract(cardAmount));
                // Prorating runs only once both payments hold their final amounts.
                orderManagementService.calculateProratedPayments(order, List.of(card, credit));
                return null;
            }));
        }
        // Reloaded so the caller sees the order as stored, split included.
        return order(orderId);
    }

    /** A captured payment of the type and amount added to the order. */
    private OrderPayment payment(Order order, PaymentType type, Money amount) {
        OrderPayment payment = orderPaymentService.create();
        payment.setOrder(order);
        payment.setType(type);
        payment.setAmount(amount);
        payment.setOriginAmount(amount);
        // A single successful authorize-and-capture, dated now.
        PaymentTransaction transaction = orderPaymentService.createTransaction();
        transaction.setOrderPayment(payment);
        transaction.setType(PaymentTransactionType.AUTHORIZE_AND_CAPTURE);
        transaction.setAmount(amount);
        transaction.setSuccess(true);
        transaction.setDate(LocalDateTime.now());
        payment.getTransactions().add(transaction);
        // Saved before it joins the order's payments; the saved instance is the one added and
        // returned.
        payment = orderPaymentService.save(payment);
        order.getPayments().add(payment);
        return payment;
    }

    /** A delivery option at the price, of a type no cart group takes, so it never becomes another order's default. */
    public FulfillmentOption fulfillmentOption(String price) {
        FulfillmentOption option = new FulfillmentOptionImpl();
        // A unique name keeps the options of separate calls apart.
        option.setName(ShopFixture.unique("delivery"));
        option.setFulfillmentType(FulfillmentType.GIFT_CARD);
        option.setPrice(new Money(price));
        return fulfillmentOptionService.save(option);
    }

    /**
     * The id of the fulfillment group item of the sku sold at the price on the order as it stands:
     * its latest replaced order once a cancel made one, whose items later claims name.
     */
    public Long itemId(Long orderId, String price) throws Exception {
        return shop.request(() -> {
            PlacedOrder placed = order(orderId);
            // Without a replaced order, the placed order itself is searched.
            Order latest = placed.getLatestReplacedOrder() == null ? placed : placed.getLatestReplacedOrder();
            return latest.getFulfillmentGroupItems().stream()
                    .filter(fgi -> fgi.getOrderItem().getPrice().getAmount().compareTo(new BigDecimal(price)) == 0)
                    .findFirst().get().getId();
        });
    }

    /** The order as the shop sees it now. */
    public PlacedOrder order(Long orderId) throws Exception {
        return shop.request(() -> (PlacedOrder) orderService.findOrderById(orderId));
    }

    /** The id of the first item of the order's first fulfillment group. */
    public Long itemId(Long orderId) throws Exception {
        return shop.request(() -> orderService.findOrderById(orderId).getFulfillmentGroups().get(0)
                .getFulfillmentGroupItems().get(0).getId());
    }

    /** Moves every fulfillment group of the order on to delivered through the fulfillment processors. */
    public void deliver(Long orderId) throws Exception {
        // The groups are read from a fresh copy of the order.
        for (FulfillmentGroup fg : order(orderId).getFulfillmentGroups()) {
            // The steps run in this order, each as a separate request.
            for (FulfillmentWorkflowType type : Arrays.asList(FulfillmentWorkflowType.REQUEST, FulfillmentWorkflowType.APPROVE,
                    FulfillmentWorkflowType.FULFILL, FulfillmentWorkflowType.DELIVERY)) {
                // Each step runs as staff with ROLE_ADMIN.
                shop.request(() -> shop.asStaff(() -> fulfillmentService.performFulfillmentProcess(fg.getId(), type), "ROLE_ADMIN"));
            }
        }
    }

    /**
     * A claim request of the type; a request step without items takes the entire order, a later
     * step of a claim names the claim only, as a caller of a partial claim does.
     */
    public ClaimRequestDTO request(ClaimType claimType, ClaimProcessorType processorType, String claimNumber,
            ClaimItemRequestDTO... items) {
        ClaimRequestDTO dto = new ClaimRequestDTO();
        dto.setClaimType(claimType.getType());
        dto.setClaimProcessorType(processorType);
        dto.setClaimNumber(claimNumber);
        // Entire only for a request step with no items; a later step never sets it, even without
        // items.
        dto.setEntire(items.length == 0 && dto.isRequestProcess());
        // A mutable copy, so the items can still be changed on the request.
        dto.setClaimItems(new java.util.ArrayList<>(Arrays.asList(items)));
        // The return address has no country and no phone.
        Address address = new AddressImpl();
        address.setFullName("Test Buyer");
        address.setAddressLine1("1 Return Street");
        address.setPostalCode("04000");
        dto.setAddress(address);
        return dto;
    }

    /** Runs the claim step on the order as its customer, with the given roles. */
    public ClaimResultDTO perform(Long orderId, ClaimRequestDTO dto, String... roles) throws Exception {
        return shop.request(() -> {
            PlacedOrder order = (PlacedOrder) orderService.findOrderById(orderId);
            // The order's customer becomes the current customer before the claim runs.
            CustomerUtil.setCustomer(order.getCustomer());
            return shop.asStaff(() -> orderManagementService.performClaimProcess(order, dto), roles);
        });
    }

    /** Runs the claim step as a CSR. */
    public ClaimResultDTO performAsCsr(Long orderId, ClaimRequestDTO dto) throws Exception {
        return perform(orderId, dto, "ROLE_CSR");
    }

    public static void assertMoney(String expected, Money actual) {
        assertMoney(new BigDecimal(expected), actual);
    }

    public static void assertMoney(BigDecimal expected, Money actual) {
        // compareTo ignores scale, so "3.50" equals 3.5.
        assertEquals(0, expected.compareTo(actual.getAmount()), "expected " + expected + " but was " + actual);
    }
}
