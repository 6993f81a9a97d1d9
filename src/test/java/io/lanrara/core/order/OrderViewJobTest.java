/*
 * Translates orders changed by claims into the DTOs that translateService builds and checks them.
 * Orders come from ClaimFixture, claims are run through its perform, and each view is translated
 * again after every change because the DTOs are snapshots. The statuses helpers flatten item
 * groups into a list of item statuses in group and item order, so each assertion also fixes the
 * item order. The second test moves the cable through fulfillment to delivery and then shortens
 * the returnable window through a system property, which it clears in a finally block so later
 * tests do not see the change.
 */
package io.lanrara.core.order;

import static io.lanrara.core.order.ClaimFixture.assertMoney;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.lanrara.LanraraApplication;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.ClaimItemGroupDTO;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.ItemDTO;
import io.lanrara.core.order.service.dto.ItemGroupDTO;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * A placed order and its claims translate to the order view: totals, payments, item groups
 * with what each item may still undergo, and the claims of the customer.
 */
@SpringBootTest(classes = LanraraApplication.class)
class OrderViewJobTest {

    /**
     * The system property that holds the returnable days after delivery; it is set to "0" and
     * always cleared again.
     */
    private static final String RETURNABLE_DAYS = "platform.config.core.order.returnable.days.after.delivered";

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "claimFixture")
    private ClaimFixture claims;

    @Resource(name = "rcmOrderTranslateService")
    private OrderTranslateService translateService;

    @Resource(name = "rcmFulfillmentService")
    private FulfillmentService fulfillmentService;

    @Resource(name = "rcmClaimService")
    private ClaimService claimService;

    @Test
    void aPlacedOrderAndItsClaimTranslate() throws Exception {
        // Three cups at 6.40, so the item line comes to 19.20.
        PlacedOrder placed = claims.placedOrder("6.40", 3);

        PlacedOrderDTO view = shop.request(() -> translateService.translatePlacedOrder(claims.order(placed.getId()), true));
        assertFalse(view.isError(), String.valueOf(view.getError()));
        assertEquals(placed.getOrderNumber(), view.getOrderNumber());
        assertEquals(OrderStatusType.SUBMITTED, view.getStatus());
        assertMoney(total(placed), view.getTotal());
        // The single card payment covers the whole total.
        assertMoney(total(placed), view.getTotalPayment());
        // Before delivery the only item can still be cancelled.
        assertEquals(List.of(ItemStatusType.CANCELLABLE), statuses(view));

        // Two of the three cups are cancelled: 2 × 6.40 = 12.80 to refund.
        ClaimResultDTO cancel = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL,
                ClaimProcessorType.CANCEL_REQUEST, null, new ClaimItemRequestDTO(claims.itemId(placed.getId()), 2)));

        PlacedOrderDTO after = shop.request(() -> translateService.translatePlacedOrder(claims.order(placed.getId()), true));
        // The current total drops by the 12.80 while the origin total stays at what was paid at
        // checkout.
        assertMoney(total(placed).subtract(new BigDecimal("12.80")), after.getTotal());
        assertMoney(total(placed), after.getOriginTotal());
        // the ordered item shows what is left of it: 1 of 3 cups
        OrderItemDTO ordered = (OrderItemDTO) after.getCheckoutItemGroups().get(0).getOrderItems().get(0);
        assertEquals(1, ordered.getRemainQuantity());
        assertMoney("6.40", ordered.getRemainItemAmount());
        // The view lists the cancel as the order's only claim, with the one cancelled item.
        assertEquals(1, after.getClaims().size());
        ClaimItemGroupDTO claim = after.getClaims().get(0);
        assertEquals(cancel.getClaimNumber(), claim.getClaimNumber());
        assertEquals(ClaimType.CANCEL, claim.getClaimType());
        assertMoney("12.80", claim.getRefundAmount());
        assertMoney("12.80", claim.getRefundSubTotal());
        assertEquals(1, claim.getOrderItems().size());

        // The customer is new, so their search finds only this order.
        OrderSearchForm search = new OrderSearchForm();
        search.setCustomer(placed.getCustomer());
        List<PlacedOrderDTO> orders = shop.request(() -> translateService.getTranslatedOrders(search));
        assertEquals(1, orders.size());
        assertEquals(placed.getOrderNumber(), orders.get(0).getOrderNumber());

        List<ClaimItemGroupDTO> customerClaims = shop.request(() -> translateService.getTranslatedClaimOrders(
                placed.getCustomer(), null, null, new Paging(1, 10)));
        assertEquals(1, customerClaims.size());
        assertEquals(cancel.getClaimNumber(), customerClaims.get(0).getClaimNumber());
        // A customer with no claims gets null back rather than an empty list.
        assertNull(shop.request(() -> translateService.getTranslatedClaimOrders(shop.customer(), null, null, new Paging(1, 10))));
    }

    @Test
    void deliveredItemsAreReturnableForTheReturnableDaysAndCancelledOnesCancelled() throws Exception {
        // the mugs are cancelled, then the lamps on the order that replaced it
        PlacedOrder placed = claims.placedOrder(false, "8.30x3", "24.90x2", "13.45x1");
        // All 3 mugs at 8.30 are cancelled first; the lamps at 24.90 are then found on the
        // replaced order that the first cancel made.
        claims.perform(placed.getId(), claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null,
                new ClaimItemRequestDTO(claims.itemId(placed.getId(), "8.30"), 3)));
        claims.perform(placed.getId(), claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null,
                new ClaimItemRequestDTO(claims.itemId(placed.getId(), "24.90"), 2)));
        PlacedOrderDTO view = shop.request(() -> translateService.translatePlacedOrder(claims.order(placed.getId()), false));
        // The checkout groups keep all three lines in order: mugs, lamps, then the cable at 13.45,
        // which is still cancellable.
        assertEquals(List.of(ItemStatusType.CANCELLED, ItemStatusType.CANCELLED, ItemStatusType.CANCELLABLE),
                statuses(view.getCheckoutItemGroups()));
        // nothing is left of the checkout lamps
        OrderItemDTO lamps = (OrderItemDTO) view.getCheckoutItemGroups().get(0).getOrderItems().get(1);
        assertEquals(0, lamps.getRemainQuantity());
        assertMoney("0.00", lamps.getRemainItemAmount());

        // the cable is delivered on the latest order; the placed order's group follows it
        for (FulfillmentGroup fg : claims.order(placed.getId()).getLatestReplacedOrder().getFulfillmentGroups()) {
            for (FulfillmentWorkflowType type : List.of(FulfillmentWorkflowType.FULFILL, FulfillmentWorkflowType.DELIVERY)) {
                shop.request(() -> fulfillmentService.performFulfillmentProcess(fg.getId(), type));
            }
        }
        view = shop.request(() -> translateService.translatePlacedOrder(claims.order(placed.getId()), false));
        // The current item groups hold only the cable, now returnable, and the cable keeps index 2
        // in the checkout groups.
        assertEquals(List.of(ItemStatusType.RETURNABLE), statuses(view.getItemGroups()));
        assertEquals(ItemStatusType.RETURNABLE, statuses(view.getCheckoutItemGroups()).get(2));
        // past the returnable days after delivery it is no longer returnable
        System.setProperty(RETURNABLE_DAYS, "0");
        try {
            assertEquals(List.of(ItemStatusType.NOT_RETURNABLE), statuses(shop.request(
                    () -> translateService.translatePlacedOrder(claims.order(placed.getId()), false, false))));
        } finally {
            System.clearProperty(RETURNABLE_DAYS);
        }
    }

    private static BigDecimal total(PlacedOrder placed) {
        return placed.getTotal().getAmount();
    }

    private List<ItemStatusType> statuses(PlacedOrder placed) throws Exception {
        return statuses(shop.request(() -> translateService.translatePlacedOrder(claims.order(placed.getId()), false)));
    }

    private static List<ItemStatusType> statuses(PlacedOrderDTO view) {
        return statuses(view.getItemGroups());
    }

    /**
     * Flattens the items of every group in order, so each list compares item by item.
     */
    private static List<ItemStatusType> statuses(List<? extends ItemGroupDTO> groups) {
        List<ItemStatusType> statuses = new ArrayList<>();
        for (ItemGroupDTO<?> group : groups) {
            for (ItemDTO<?> item : group.getOrderItems()) {
                statuses.add(item.getItemStatus());
            }
        }
        return statuses;
    }
}
