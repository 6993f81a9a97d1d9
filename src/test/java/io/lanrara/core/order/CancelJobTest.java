/*
 * Exercises cancel claims from start to finish. ClaimFixture places paid orders and sends cancel
 * requests to the cancel-request processor; each test then reloads the claim and the order inside
 * shop.request to check the refund amounts, the refund payments, the replaced order and the
 * orderable stock. A request with no items and no claim number cancels the whole order, while
 * requests that name items take only those units. Successive partial cancels each refund what they
 * take, until the last one also returns the delivery charge. A zero-quantity item makes the
 * processor throw, while a repeat on a finished claim comes back as an error in the result.
 */
package io.lanrara.core.order;

import static io.lanrara.core.order.ClaimFixture.assertMoney;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.type.ClaimPaymentType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReplacedStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Orders placed through checkout are cancelled, entirely or in part, through the cancel
 * request processor: a claim, a replaced order with what is left, the refund drawn from the
 * payment, and the stock given back.
 */
@SpringBootTest(classes = LanraraApplication.class)
class CancelJobTest {

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "claimFixture")
    private ClaimFixture claims;

    @Resource(name = "rcmOrderManagementService")
    private OrderManagementService orderManagementService;

    @Resource(name = "rcmClaimService")
    private ClaimService claimService;

    @Resource(name = "blInventoryService")
    private ContextualInventoryService inventoryService;

    @Test
    void anEntireCancelRefundsThePaymentAndGivesTheStockBack() throws Exception {
        PlacedOrder placed = claims.placedOrder("10.00", 2);
        Sku sku = ((SkuAccessor) placed.getOrderItems().get(0)).getSku();
        // 3 orderable with 2 held means the sku starts with 5, which the last assert sees
        // restored.
        assertEquals(3, orderable(sku));

        // A null claim number and no items start a new claim covering every unit, here quantity 2.
        ClaimResultDTO result = claims.perform(placed.getId(),
                claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null));

        // The error is passed as the message, so a failure shows why the processor refused.
        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        shop.request(() -> {
            ClaimCancel claim = (ClaimCancel) claimService.findClaimByClaimNumber(result.getClaimNumber());
            assertEquals(2, claim.getClaimItems().get(0).getQuantity());
            // The refund equals the whole order total and is drawn as one REFUND transaction of
            // that same amount.
            assertMoney(placed.getTotal().getAmount(), claim.getRefundAmount());
            ClaimPayment refund = claim.getClaimPayments().get(0);
            assertEquals(ClaimPaymentType.REFUNDED, refund.getClaimPaymentType());
            assertEquals(PaymentTransactionType.REFUND, refund.getClaimPaymentTransaction().getType());
            assertMoney(placed.getTotal().getAmount(), refund.getClaimPaymentTransaction().getAmount());

            PlacedOrder order = claim.getPlacedOrder();
            ReplacedOrder replaced = order.getLatestReplacedOrder();
            assertEquals(ReplacedStatusType.CLAIMED, replaced.getReplacedStatusType());
            // The replaced order keeps the group item at quantity 0, and nothing is left to pay.
            assertEquals(0, replaced.getFulfillmentGroupItems().get(0).getQuantity());
            assertMoney("0", order.getRemainPaymentTotal());
            return null;
        });
        assertEquals(5, orderable(sku));
    }

    @Test
    void partialCancelsRefundWhatTheyTakeUntilTheLastTakesTheRest() throws Exception {
        // 2 lamps at 24.90 and 3 mugs at 6.40 with 3.50 delivery: 72.50, paid by card and credit
        PlacedOrder placed = claims.placedOrder(true, "24.90x2", "6.40x3");
        Sku lamp = sku(placed, "24.90");
        Sku mug = sku(placed, "6.40");

        // First cancel: one lamp and one mug, 24.90 + 6.40 = 31.30 back, leaving 72.50 - 31.30 =
        // 41.20.
        cancel(placed, "31.30", "41.20", new ClaimItemRequestDTO(claims.itemId(placed.getId(), "24.90"), 1),
                new ClaimItemRequestDTO(claims.itemId(placed.getId(), "6.40"), 1));
        // only the cancelled units of 10 in stock are freed: the lamp and the mugs left stay held
        assertEquals(9, orderable(lamp));
        // 10 in stock, 3 held, 1 freed gives 8 mugs, just as 10 - 2 + 1 gives 9 lamps.
        assertEquals(8, orderable(mug));
        // the only lamp left, while 2 mugs of its group stay
        cancel(placed, "24.90", "16.30", new ClaimItemRequestDTO(claims.itemId(placed.getId(), "24.90"), 1));
        // the last cancel gives back the rest, the delivery charge with it
        cancel(placed, "16.30", "0", new ClaimItemRequestDTO(claims.itemId(placed.getId(), "6.40"), 2));
        // After the second cancel (41.20 - 24.90 = 16.30 left) and the third (2 × 6.40 + 3.50 =
        // 16.30), every held unit is back: 10 of each.
        assertEquals(10, orderable(lamp));
        assertEquals(10, orderable(mug));
        shop.request(() -> {
            PlacedOrder found = claims.order(placed.getId());
            // One claim per cancel call, three in all.
            assertEquals(3, found.getClaimCancels().size());
            // card and credit each gave back all they took, the delivery charge in their shares
            found.getPayments().forEach(payment -> assertMoney("0", payment.getAmount()));
            // Every item line of the latest replaced order is at 0.
            assertTrue(found.getLatestReplacedOrder().getFulfillmentGroupItems().stream().allMatch(fgi -> fgi.getQuantity() == 0));
            return null;
        });
    }

    @Test
    void aCancelUnderAnOfferIsRefundedInThePaymentShares() throws Exception {
        // 2 lamps at 24.50 and 3 mugs at 7.25 less a 5.00 code with 3.50 delivery: 69.25, paid
        // 41.55 by card and 27.70 by credit
        PlacedOrder placed = claims.placedOrder(true, shop.offerCode("5.00"), new String[] { "24.50x2", "7.25x3" });
        ClaimResultDTO result = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL,
                ClaimProcessorType.CANCEL_REQUEST, null, new ClaimItemRequestDTO(claims.itemId(placed.getId(), "7.25"), 1)));
        shop.request(() -> {
            ClaimCancel claim = (ClaimCancel) claimService.findClaimByClaimNumber(result.getClaimNumber());
            // the offer stays whole on the order left, so the mug's 7.25 comes back 60 : 40
            assertMoney("7.25", claim.getRefundAmount());
            // The two claim payments split the 7.25 refund: 4.36 + 2.89.
            assertMoney("4.36", claim.getClaimPayments().get(0).getAmount());
            assertMoney("2.89", claim.getClaimPayments().get(1).getAmount());
            return null;
        });

        // 10 % off each of 3 mugs at 7.25 (6.53 each) beside 2 lamps at 24.50: a mug's 6.53 comes
        // back, and that is the refund's item part too
        PlacedOrder underItemOffer = claims.placedOrder(true, shop.itemOfferCode("10"), new String[] { "7.25x3", "24.50x2" });
        // Only the claim number is kept, to reload the claim below.
        String mug = claims.perform(underItemOffer.getId(), claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST,
                null, new ClaimItemRequestDTO(claims.itemId(underItemOffer.getId(), "7.25"), 1))).getClaimNumber();
        shop.request(() -> {
            ClaimCancel claim = (ClaimCancel) claimService.findClaimByClaimNumber(mug);
            // 7.25 less 10 % is 6.525, which rounds to 6.53; the two payments split it as 3.92 +
            // 2.61.
            assertMoney("6.53", claim.getRefundAmount());
            assertMoney("6.53", claim.getRefundSubTotal());
            assertMoney("3.92", claim.getClaimPayments().get(0).getAmount());
            assertMoney("2.61", claim.getClaimPayments().get(1).getAmount());
            return null;
        });
    }

    /**
     * Sends one cancel of the given items and fails on any error, then checks this claim's refund
     * and the order's remaining payment total against the expected strings.
     */
    private void cancel(PlacedOrder placed, String refund, String remain, ClaimItemRequestDTO... items) throws Exception {
        ClaimResultDTO result = claims.perform(placed.getId(),
                claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null, items));
        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        shop.request(() -> {
            assertMoney(refund, claimService.findClaimByClaimNumber(result.getClaimNumber()).getRefundAmount());
            assertMoney(remain, claims.order(placed.getId()).getRemainPaymentTotal());
            return null;
        });
    }

    @Test
    void onlyGroupsUpToTheCancellableStatusWithAnAmountLeftAreCancellable() throws Exception {
        // The status is changed only on the loaded group, and the check is made on that instance;
        // an empty list is not cancellable.
        PlacedOrder placed = claims.placedOrder("10.00", 1);
        shop.request(() -> {
            FulfillmentGroup group = claims.order(placed.getId()).getFulfillmentGroups().get(0);
            assertTrue(orderManagementService.isCancellable(java.util.List.of(group)));
            group.setStatus(FulfillmentGroupStatusType.PROCESSING);
            assertFalse(orderManagementService.isCancellable(java.util.List.of(group)));
            assertFalse(orderManagementService.isCancellable(java.util.List.of()));
            return null;
        });
    }

    @Test
    void aCancelWithoutItemsOrOfAnExistingCancelIsRefused() throws Exception {
        PlacedOrder placed = claims.placedOrder("10.00", 1);
        Long itemId = claims.itemId(placed.getId());
        // A quantity of 0 leaves no claim item, and the processor throws a WorkflowException
        // instead of returning an error result.
        WorkflowException noItems = assertThrows(WorkflowException.class, () -> claims.perform(placed.getId(),
                claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null, new ClaimItemRequestDTO(itemId, 0))));
        assertEquals(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM, noItems.getWorkflowErrorType());

        ClaimResultDTO done = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL,
                ClaimProcessorType.CANCEL_REQUEST, null));
        // A request naming the finished whole-order claim by its number gets
        // CLAIM_STATUS_IS_NOT_MATCH back in the result, not as an exception.
        ClaimResultDTO again = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL,
                ClaimProcessorType.CANCEL_REQUEST, done.getClaimNumber()));
        assertNotNull(done.getClaimNumber());
        assertEquals(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH.getType(), again.getError().getType());
    }

    /**
     * Finds the first order item whose price equals the string under compareTo, so scale does not
     * matter; get() throws if no item has that price.
     */
    private Sku sku(PlacedOrder placed, String price) {
        return placed.getOrderItems().stream().filter(oi -> oi.getPrice().getAmount().compareTo(new BigDecimal(price)) == 0)
                .map(oi -> ((SkuAccessor) oi).getSku()).findFirst().get();
    }

    /**
     * The orderable quantity of the sku's first inventory record, read inside shop.request.
     */
    private int orderable(Sku sku) throws Exception {
        return shop.request(() -> inventoryService.findInventories(sku).get(0).getOrderableQuantity());
    }
}
