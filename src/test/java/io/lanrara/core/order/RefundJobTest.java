package io.lanrara.core.order;

import static io.lanrara.core.order.ClaimFixture.assertMoney;
import static org.junit.jupiter.api.Assertions.assertEquals;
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
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * J9: refund estimates of a placed order and the payments prorated over its items add up to what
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

    @Resource(name = "blOrderPaymentService")
    private OrderPaymentService orderPaymentService;

    @Test
    void refundEstimatesAddUpToWhatWasPaid() throws Exception {
        PlacedOrder placed = placedOrderOfTwoItems();
        Long cheapItem = cheapItemId(placed);

        EstimateRefundDTO entire = shop.request(() -> orderManagementService.simulateRefundAmount(
                claims.order(placed.getId()), new ClaimRequest().withClaimRequestDTO(
                        claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null))));
        assertTrue(entire.isLastClaim());
        assertMoney(placed.getTotal().getAmount(), entire.getRefundPaymentDTO().getTotal());
        assertMoney("50", entire.getItemSubTotal());

        // an estimate through the estimation processor; the proportional handler splits the item's
        // prorated payment
        ClaimRequestDTO dto = claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null,
                new ClaimItemRequestDTO(cheapItem, 1));
        dto.setEstimate(true);
        ClaimResultDTO result = claims.perform(placed.getId(), dto);
        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        EstimateRefundDTO partial = result.getEstimateRefundDTO();
        assertFalse(partial.isLastClaim());
        assertMoney("10", partial.getItemSubTotal());
        Map<String, ProratedPaymentItemDTO> split = partial.getRefundPaymentDTO().getRefundPaymentPerItems().get(cheapItem);
        assertMoney("10", split.get(PaymentType.CREDIT_CARD.getType()).getAmount());
        // the payment lines add up to the refund (with the delivery charge of a group left empty)
        assertMoney(partial.getRefundPaymentDTO().getTotal().getAmount(),
                partial.getRefundPaymentDTO().getRefundPaymentItems().get(0).getAmount());
        // nothing of the estimate is kept
        assertTrue(claims.order(placed.getId()).getClaims().isEmpty());
    }

    @Test
    void paymentsProratedOverTheItemsAddUpPerItemAndPerPayment() throws Exception {
        PlacedOrder placed = placedOrderOfTwoItems();
        // the order is paid 40% by card and the rest by customer credit
        shop.request(() -> shop.inTransaction(() -> {
            Order order = orderService.findOrderById(placed.getId());
            OrderPayment card = order.getPayments().get(0);
            card.setAmount(order.getTotal().multiply(new BigDecimal("0.4")));
            OrderPayment credit = payment(order, PaymentType.CUSTOMER_CREDIT, order.getTotal().subtract(card.getAmount()));
            orderManagementService.calculateProratedPayments(order, List.of(card, credit));
            return null;
        }));

        shop.request(() -> {
            Order order = orderService.findOrderById(placed.getId());
            Map<String, Money> perPayment = new HashMap<>();
            for (FulfillmentGroupItem fgi : order.getFulfillmentGroupItems()) {
                Money itemSum = Money.ZERO;
                for (ProratedPaymentItemDTO share : fgi.getProratedPayment().getPayments().values()) {
                    itemSum = itemSum.add(share.getAmount());
                    perPayment.merge(share.getPaymentType().getType(), share.getAmount(), Money::add);
                }
                assertMoney(fgi.getTotalItemTaxableAmount().getAmount(), itemSum);
            }
            for (OrderPayment payment : order.getPayments()) {
                Money shipping = payment.getProratedOrderPayment().getProratedShippingCost();
                assertMoney(payment.getAmount().getAmount(), perPayment.get(payment.getType().getType()).add(shipping));
            }
            return null;
        });
    }

    private PlacedOrder placedOrderOfTwoItems() throws Exception {
        Customer customer = shop.customer();
        Order cart = shop.cartWith(customer, 1, shop.skuInStock("10.00", 5), shop.skuInStock("40.00", 5));
        return (PlacedOrder) shop.placeOrder(cart, PaymentType.CREDIT_CARD).getOrder();
    }

    private Long cheapItemId(PlacedOrder placed) throws Exception {
        return shop.request(() -> {
            for (FulfillmentGroupItem fgi : orderService.findOrderById(placed.getId()).getFulfillmentGroupItems()) {
                if (fgi.getTotalItemAmount().getAmount().intValue() == 10) {
                    return fgi.getId();
                }
            }
            return null;
        });
    }

    private OrderPayment payment(Order order, PaymentType type, Money amount) {
        OrderPayment payment = orderPaymentService.create();
        payment.setOrder(order);
        payment.setType(type);
        payment.setAmount(amount);
        payment.setOriginAmount(amount);
        PaymentTransaction transaction = orderPaymentService.createTransaction();
        transaction.setOrderPayment(payment);
        transaction.setType(PaymentTransactionType.AUTHORIZE_AND_CAPTURE);
        transaction.setAmount(amount);
        transaction.setSuccess(true);
        transaction.setDate(LocalDateTime.now());
        payment.getTransactions().add(transaction);
        payment = orderPaymentService.save(payment);
        order.getPayments().add(payment);
        return payment;
    }
}
