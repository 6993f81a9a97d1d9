/*
 * Checks, on a two-item order paid partly by card and partly by customer credit, that refund
 * estimates and prorated payments add back up to what was paid. The first test asks
 * simulateRefundAmount to price a whole-order cancel. It then runs a partial return estimate
 * through the claim fixture and checks that the per-item and per-payment splits keep the
 * card-to-credit share of 36.66 to 24.44. The second test sums every fulfillment group item's
 * prorated payments per item and per payment type, then checks each payment against its sum plus
 * its prorated delivery.
 */
package io.lanrara.core.order;

import static io.lanrara.core.order.ClaimFixture.assertMoney;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentItemDTO;
import io.lanrara.core.order.service.dto.RefundPaymentItemDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.support.ShopFixture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Refund estimates of a placed order and the payments prorated over its items add up to what
 * was paid; a partial claim is split over the item's prorated payments by the proportional
 * refund handler.
 */
@SpringBootTest(classes = LanraraApplication.class)
class RefundJobTest {

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "claimFixture")
    private ClaimFixture claims;

    @Resource(name = "rcmOrderManagementService")
    private OrderManagementService orderManagementService;

    @Resource(name = "blOrderService")
    private OrderService orderService;

    @Test
    void refundEstimatesAddUpToWhatWasPaid() throws Exception {
        // 3 bookends at 12.60 and 2 posters at 9.90 with 3.50 delivery: 61.10, paid 36.66 by card
        // and 24.44 by credit
        PlacedOrder placed = claims.placedOrder(true, "12.60x3", "9.90x2");
        Long bookend = claims.itemId(placed.getId(), "12.60");
        Long poster = claims.itemId(placed.getId(), "9.90");

        // With no claim items given, the cancel covers the whole order, so it is the last claim.
        // Its refund of 61.10 includes the 3.50 delivery, while the item subtotal is only 37.80 +
        // 19.80 = 57.60.
        EstimateRefundDTO entire = shop.request(() -> orderManagementService.simulateRefundAmount(
                claims.order(placed.getId()), new ClaimRequest().withClaimRequestDTO(
                        claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null))));
        assertTrue(entire.isLastClaim());
        assertMoney("61.10", entire.getRefundPaymentDTO().getTotal());
        assertMoney("57.60", entire.getItemSubTotal());

        // a return estimate through the estimation processor; the proportional handler splits each
        // item's prorated payments, and the payment lines are shares of the refund
        ClaimRequestDTO dto = claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_REQUEST, null,
                new ClaimItemRequestDTO(bookend, 1), new ClaimItemRequestDTO(poster, 1));
        // Flagged as an estimate, the return is priced, but no claim is kept on the order, as the
        // last assertion checks.
        dto.setEstimate(true);
        ClaimResultDTO result = claims.perform(placed.getId(), dto);
        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        EstimateRefundDTO partial = result.getEstimateRefundDTO();
        // One bookend and one poster leave items behind, so this is not the last claim and no
        // delivery is refunded: 12.60 + 9.90 = 22.50.
        assertFalse(partial.isLastClaim());
        assertMoney("22.50", partial.getItemSubTotal());
        assertMoney("22.50", partial.getRefundPaymentDTO().getTotal());
        // Keyed by item id, then by payment type. The bookend's 12.60 splits as 12.60 × 36.66 /
        // 61.10 = 7.56 on card, and the remaining 5.04 on credit.
        Map<String, ProratedPaymentItemDTO> split = partial.getRefundPaymentDTO().getRefundPaymentPerItems().get(bookend);
        assertMoney("7.56", split.get(PaymentType.CREDIT_CARD.getType()).getAmount());
        assertMoney("5.04", split.get(PaymentType.CUSTOMER_CREDIT.getType()).getAmount());
        List<RefundPaymentItemDTO> lines = partial.getRefundPaymentDTO().getRefundPaymentItems();
        // The payment lines take the same share of the 22.50 refund: 13.50 by card first, then
        // 9.00 by credit.
        assertMoney("13.50", lines.get(0).getAmount());
        assertMoney("9.00", lines.get(1).getAmount());
        // nothing of the estimate is kept
        assertTrue(claims.order(placed.getId()).getClaims().isEmpty());
    }

    @Test
    void paymentsProratedOverTheItemsAddUpPerItemAndPerPayment() throws Exception {
        PlacedOrder placed = claims.placedOrder(true, "12.60x3", "9.90x2");

        shop.request(() -> {
            Order order = orderService.findOrderById(placed.getId());
            Map<String, Money> perPayment = new HashMap<>();
            // Each item's shares must add up exactly to its taxable amount, so any rounding in one
            // share has to be made up in another.
            for (FulfillmentGroupItem fgi : order.getFulfillmentGroupItems()) {
                Money itemSum = Money.ZERO;
                for (ProratedPaymentItemDTO share : fgi.getProratedPayment().getPayments().values()) {
                    itemSum = itemSum.add(share.getAmount());
                    // Totals the item shares per payment type key; merge starts a type at its
                    // first share and adds each later one.
                    perPayment.merge(share.getPaymentType().getType(), share.getAmount(), Money::add);
                }
                assertMoney(fgi.getTotalItemTaxableAmount().getAmount(), itemSum);
            }
            for (OrderPayment payment : order.getPayments()) {
                Money shipping = payment.getProratedOrderPayment().getProratedShippingCost();
                // Item shares alone fall short of each payment by its share of the delivery: card
                // 34.56 + 2.10 = 36.66, credit 23.04 + 1.40 = 24.44.
                assertMoney(payment.getAmount().getAmount(), perPayment.get(payment.getType().getType()).add(shipping));
            }
            // The block has to return a value because shop.request hands one back; nothing is
            // needed from it here.
            return null;
        });
    }
}
