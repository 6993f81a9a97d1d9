/*
 * Covers the exchange flow on orders made by ClaimFixture, checking both the returned DTOs and the
 * stored claim read back by claim number. One test runs the form, an exchange request and its
 * cancel as the customer. Another takes two exchanges of a split-paid order through every CSR step
 * in submitExchange. The last feeds getExchangeFormDetail bad inputs and compares the error types.
 * Claim steps after the request name only the claim number, so their order matters: request first,
 * then approve, sendback, receive and submit, or a request cancel.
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
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.ExchangeFormDTO;
import io.lanrara.core.order.service.dto.ExchangeItemDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.support.ShopFixture;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The exchange form of a delivered item lists its sellable skus with their stock; an exchange
 * return makes an exchange order through exchangeOrderCreate, paid by the returned amount, and
 * cancelling the return archives it, frees its stock and gives the money back through
 * exchangeOrderCancel.
 */
@SpringBootTest(classes = LanraraApplication.class)
class ExchangeJobTest {

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    /**
     * Builds placed orders, delivers them and runs claim steps as the order's customer.
     */
    @Resource(name = "claimFixture")
    private ClaimFixture claims;

    @Resource(name = "rcmOrderManagementService")
    private OrderManagementService orderManagementService;

    @Resource(name = "rcmClaimService")
    private ClaimService claimService;

    @Test
    void anExchangeReturnMakesAPaidExchangeOrder() throws Exception {
        // One unit of a 10.00 sku with 5 in stock, delivered before any exchange is asked for.
        PlacedOrder placed = claims.placedOrder("10.00", 1);
        claims.deliver(placed.getId());
        Long itemId = claims.itemId(placed.getId());
        Long skuId = ((SkuAccessor) placed.getOrderItems().get(0)).getSku().getId();

        ExchangeFormDTO form = shop.request(() -> orderManagementService.getExchangeFormDetail(
                placed.getCustomer(), placed.getOrderNumber(), itemId, 1));
        ExchangeItemDTO candidate = form.getCandidateItems().get(0);
        assertEquals(skuId, candidate.getSkuId());
        // 5 in stock minus the 1 unit sold leaves 4 units to exchange into.
        assertEquals(4, candidate.getQuantity());
        assertTrue(candidate.isChoosable());

        // Asks for the same sku as the one returned; the exchange flag on the DTO turns the return
        // into an exchange.
        ClaimRequestDTO dto = claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_REQUEST, null,
                new ClaimItemRequestDTO(itemId, 1).withSkuId(skuId));
        dto.setExchangeClaim(true);
        // No roles are passed, so the step runs as the order's customer only.
        ClaimResultDTO result = claims.perform(placed.getId(), dto);

        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        shop.request(() -> {
            ClaimReturn claim = (ClaimReturn) claimService.findClaimByClaimNumber(result.getClaimNumber());
            ExchangeOrder exchange = claim.getExchangeOrder();
            assertNotNull(exchange);
            assertEquals(placed.getCustomer(), exchange.getCustomer());
            assertEquals(skuId, ((SkuAccessor) exchange.getOrderItems().get(0)).getSku().getId());
            // The exchange order's first payment equals the placed order's total, because the only
            // line is returned.
            assertMoney(placed.getTotal().getAmount(), exchange.getPayments().get(0).getAmount());
            assertEquals(ExchangeOrderStatusType.RETURN_IN_PROCESS, exchange.getExchangeOrderStatusType());
            // the money moved from the placed order onto the exchange order
            assertMoney("0", claim.getPlacedOrder().getRemainPaymentTotal());
            return null;
        });

        // The cancel names only the claim number; the request helper adds no items and does not
        // mark it as entire.
        ClaimResultDTO cancelled = claims.perform(placed.getId(),
                claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_REQUEST_CANCEL, result.getClaimNumber()));
        assertFalse(cancelled.getError().isError(), String.valueOf(cancelled.getError()));
        shop.request(() -> {
            ClaimReturn claim = (ClaimReturn) claimService.findClaimByClaimNumber(result.getClaimNumber());
            assertEquals(ReturnStatusType.CANCELLED, claim.getReturnStatusType());
            assertEquals(ExchangeOrderStatusType.CANCELLED, claim.getExchangeOrder().getExchangeOrderStatusType());
            assertEquals(OrderStatusType.ARCHIVED, claim.getExchangeOrder().getStatus());
            // None of the exchange order's payments is still active.
            assertTrue(claim.getExchangeOrder().getPayments().stream().noneMatch(OrderPayment::isActive));
            // The placed order's remaining payment total is back to its full total.
            assertMoney(placed.getTotal().getAmount(), claim.getPlacedOrder().getRemainPaymentTotal());
            return null;
        });
        // the unit the exchange order held is released with it: the 4 left are orderable again
        assertEquals(4, shop.request(() -> orderManagementService.getExchangeFormDetail(
                placed.getCustomer(), placed.getOrderNumber(), itemId, 1)).getCandidateItems().get(0).getQuantity());
    }

    @Test
    void aSubmittedExchangeReturnHandsOverToTheExchangeOrder() throws Exception {
        // 1 of 2 tees at 19.90 is exchanged, on an order with 3 socks at 7.30 and 3.50 delivery
        PlacedOrder placed = claims.placedOrder(true, "19.90x2", "7.30x3");
        claims.deliver(placed.getId());
        // The item is found by its price on the order as it stands, which after a cancel can be a
        // replaced order.
        Long itemId = claims.itemId(placed.getId(), "19.90");
        String number = submitExchange(placed, new ClaimItemRequestDTO(itemId, 1));

        shop.request(() -> {
            ClaimReturn claim = (ClaimReturn) claimService.findClaimByClaimNumber(number);
            assertEquals(ReturnStatusType.TRANS_EXCHANGE, claim.getReturnStatusType());
            assertEquals(ExchangeOrderStatusType.PROCESSING, claim.getExchangeOrder().getExchangeOrderStatusType());
            // one tee for the one returned, paid by what it was bought for
            assertEquals(1, claim.getExchangeOrder().getOrderItems().get(0).getQuantity());
            assertMoney("19.90", claim.getExchangeOrder().getTotal());
            // Sums every payment of the exchange order, so the card and credit parts together must
            // make 19.90.
            assertMoney("19.90", claim.getExchangeOrder().getPayments().stream().map(OrderPayment::getAmount)
                    .reduce(Money.ZERO, Money::add));
            return null;
        });

        // the rest is the last claim: its submit keeps the 45.30 left of the 65.20 paid, which its
        // exchange order holds
        String last = submitExchange(placed, new ClaimItemRequestDTO(itemId, 1),
                new ClaimItemRequestDTO(claims.itemId(placed.getId(), "7.30"), 3));
        assertMoney("45.30", shop.request(() -> ((ClaimReturn) claimService.findClaimByClaimNumber(last)).getRefundAmount()));
    }

    /** Requests an exchange of the items and takes it through approve, sendback, receive and submit. */
    private String submitExchange(PlacedOrder placed, ClaimItemRequestDTO... items) throws Exception {
        // With items given, the request step is not marked entire and covers only those items.
        ClaimRequestDTO dto = claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_REQUEST, null, items);
        dto.setExchangeClaim(true);
        String number = claims.perform(placed.getId(), dto).getClaimNumber();

        // The steps run in this order, each as a CSR; the failure message names the step that
        // failed.
        for (ClaimProcessorType step : new ClaimProcessorType[] { ClaimProcessorType.RETURN_APPROVE,
                ClaimProcessorType.RETURN_SENDBACK, ClaimProcessorType.RETURN_RECEIVE, ClaimProcessorType.RETURN_SUBMIT }) {
            ClaimRequestDTO next = claims.request(ClaimType.RETURN, step, number);
            // Each later step carries the exchange flag as well, not only the request.
            next.setExchangeClaim(true);
            ClaimResultDTO result = claims.performAsCsr(placed.getId(), next);
            assertFalse(result.getError().isError(), step + ": " + result.getError());
        }
        return number;
    }

    @Test
    void theExchangeFormIsOnlyForTheBuyerAndTheBoughtQuantity() throws Exception {
        // Left undelivered: the errors checked come from the buyer, the quantity and the item id.
        PlacedOrder placed = claims.placedOrder("10.00", 1);
        Long itemId = claims.itemId(placed.getId());

        // A fresh customer does not own the order, 2 is more than the 1 unit bought, and item id
        // -1 matches no item.
        assertEquals(WorkflowErrorType.NOT_OWNED_ORDER, formError(placed, shop.customer(), itemId, 1));
        assertEquals(WorkflowErrorType.NOT_ENOUGH_ITEM_QUANTITY, formError(placed, placed.getCustomer(), itemId, 2));
        assertEquals(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM, formError(placed, placed.getCustomer(), -1L, 1));
    }

    /**
     * Returns the error type of the WorkflowException the form throws; if nothing is thrown,
     * assertThrows fails the test.
     */
    private WorkflowErrorType formError(PlacedOrder placed, org.dalnovan.profile.core.domain.Customer customer,
            Long itemId, int quantity) {
        return assertThrows(WorkflowException.class, () -> shop.request(() -> orderManagementService
                .getExchangeFormDetail(customer, placed.getOrderNumber(), itemId, quantity))).getWorkflowErrorType();
    }
}
