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
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.type.ClaimPaymentType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReplacedStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * J6: orders placed through checkout are cancelled, entirely or in part, through the cancel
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

    @Resource(name = "rcmCartService")
    private CartService cartService;

    @Test
    void anEntireCancelRefundsThePaymentAndGivesTheStockBack() throws Exception {
        PlacedOrder placed = claims.placedOrder("10.00", 2);
        Sku sku = ((SkuAccessor) placed.getOrderItems().get(0)).getSku();
        assertEquals(3, orderable(sku));

        ClaimResultDTO result = claims.perform(placed.getId(),
                claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null));

        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        shop.request(() -> {
            ClaimCancel claim = (ClaimCancel) claimService.findClaimByClaimNumber(result.getClaimNumber());
            assertEquals(2, claim.getClaimItems().get(0).getQuantity());
            assertMoney(placed.getTotal().getAmount(), claim.getRefundAmount());
            ClaimPayment refund = claim.getClaimPayments().get(0);
            assertEquals(ClaimPaymentType.REFUNDED, refund.getClaimPaymentType());
            assertEquals(PaymentTransactionType.REFUND, refund.getClaimPaymentTransaction().getType());
            assertMoney(placed.getTotal().getAmount(), refund.getClaimPaymentTransaction().getAmount());

            PlacedOrder order = claim.getPlacedOrder();
            ReplacedOrder replaced = order.getLatestReplacedOrder();
            assertEquals(ReplacedStatusType.CLAIMED, replaced.getReplacedStatusType());
            assertEquals(0, replaced.getFulfillmentGroupItems().get(0).getQuantity());
            assertMoney("0", order.getRemainPaymentTotal());
            return null;
        });
        assertEquals(5, orderable(sku));
    }

    @Test
    void partialCancelsRefundWhatTheyTakeUntilTheLastTakesTheRest() throws Exception {
        PlacedOrder placed = claims.placedOrder("10.00", 3);
        Long itemId = claims.itemId(placed.getId());

        ClaimResultDTO first = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL,
                ClaimProcessorType.CANCEL_REQUEST, null, new ClaimItemRequestDTO(itemId, 1)));

        assertFalse(first.getError().isError(), String.valueOf(first.getError()));
        PlacedOrder order = claims.order(placed.getId());
        shop.request(() -> {
            PlacedOrder found = claims.order(placed.getId());
            assertMoney("10", claimService.findClaimByClaimNumber(first.getClaimNumber()).getRefundAmount());
            assertEquals(2, found.getLatestReplacedOrder().getFulfillmentGroupItems().get(0).getQuantity());
            assertMoney(placed.getTotal().getAmount().subtract(BigDecimal.TEN), found.getRemainPaymentTotal());
            return null;
        });

        // the rest is cancelled from the replaced order, whose item the claim names
        Long replacedItemId = shop.request(() -> claims.order(placed.getId()).getLatestReplacedOrder()
                .getFulfillmentGroupItems().get(0).getId());
        ClaimResultDTO last = claims.perform(order.getId(), claims.request(ClaimType.CANCEL,
                ClaimProcessorType.CANCEL_REQUEST, null, new ClaimItemRequestDTO(replacedItemId, 2)));

        assertFalse(last.getError().isError(), String.valueOf(last.getError()));
        shop.request(() -> {
            PlacedOrder found = claims.order(placed.getId());
            assertEquals(2, found.getClaimCancels().size());
            // the last cancel gives back the rest, the delivery charge with it
            assertMoney(placed.getTotal().getAmount().subtract(BigDecimal.TEN),
                    claimService.findClaimByClaimNumber(last.getClaimNumber()).getRefundAmount());
            assertEquals(0, found.getLatestReplacedOrder().getFulfillmentGroupItems().get(0).getQuantity());
            assertMoney("0", found.getRemainPaymentTotal());
            return null;
        });
    }

    @Test
    void aPartialCancelOfTwoLinesFreesOnlyTheCancelledUnits() throws Exception {
        Customer buyer = shop.customer();
        Sku lamp = shop.skuInStock("24.90", 6);
        Sku mug = shop.skuInStock("7.30", 10);
        Order cart = shop.cartWith(buyer, 2, lamp);
        Order both = shop.request(() -> cartService.addCart(buyer, new CartOperationForm().withOrderId(cart.getId())
                .withProductId(mug.getProduct().getId()).withSkuId(mug.getId()).withQuantity(3)));
        Order placed = shop.placeOrder(both, PaymentType.CREDIT_CARD).getOrder();
        assertEquals(4, orderable(lamp));
        assertEquals(7, orderable(mug));

        ClaimItemRequestDTO[] oneOfEach = shop.request(() -> claims.order(placed.getId()).getFulfillmentGroupItems().stream()
                .map(fgi -> new ClaimItemRequestDTO(fgi.getId(), 1)).toArray(ClaimItemRequestDTO[]::new));
        ClaimResultDTO result = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL,
                ClaimProcessorType.CANCEL_REQUEST, null, oneOfEach));

        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        // the lamp and the mugs still on the order stay held
        assertEquals(5, orderable(lamp));
        assertEquals(8, orderable(mug));

        // the rest, cancelled from the replaced order's items, is freed too
        ClaimItemRequestDTO[] rest = shop.request(() -> claims.order(placed.getId()).getLatestReplacedOrder().getFulfillmentGroupItems()
                .stream().map(fgi -> new ClaimItemRequestDTO(fgi.getId(), fgi.getQuantity())).toArray(ClaimItemRequestDTO[]::new));
        result = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null, rest));
        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        assertEquals(6, orderable(lamp));
        assertEquals(10, orderable(mug));
    }

    @Test
    void onlyGroupsUpToTheCancellableStatusWithAnAmountLeftAreCancellable() throws Exception {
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
        WorkflowException noItems = assertThrows(WorkflowException.class, () -> claims.perform(placed.getId(),
                claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null, new ClaimItemRequestDTO(itemId, 0))));
        assertEquals(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM, noItems.getWorkflowErrorType());

        ClaimResultDTO done = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL,
                ClaimProcessorType.CANCEL_REQUEST, null));
        ClaimResultDTO again = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL,
                ClaimProcessorType.CANCEL_REQUEST, done.getClaimNumber()));
        assertNotNull(done.getClaimNumber());
        assertEquals(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH.getType(), again.getError().getType());
    }

    private int orderable(Sku sku) throws Exception {
        return shop.request(() -> inventoryService.findInventories(sku).get(0).getOrderableQuantity());
    }
}
