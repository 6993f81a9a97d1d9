/*
 * Checks that a failed cancel leaves an order as it was before the cancel. It places an order,
 * then saves every payment transaction with a smaller amount so the refund cannot cover the order.
 * It then asks to cancel and checks each thing the cancel had done before the failure. The stock
 * is back, every item detail still reads ORDER_SUBMITTED, no claim exists, and the remaining
 * payment total still equals the order total. Each check re-reads the order through the claim
 * fixture inside a shop request.
 */
package io.lanrara.core.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.core.order.ClaimFixture;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.support.ShopFixture;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Proves the rollback job: when a later step of a workflow fails, the handlers the activities name
 * undo what the earlier steps did.
 */
@SpringBootTest(classes = LanraraApplication.class)
class RollbackJobTest {

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "claimFixture")
    private ClaimFixture claims;

    @Resource(name = "blOrderPaymentService")
    private OrderPaymentService orderPaymentService;

    @Resource(name = "blInventoryService")
    private ContextualInventoryService inventoryService;

    @Test
    void aCancelWhoseRefundFailsLeavesTheOrderAsItWas() throws Exception {
        PlacedOrder placed = claims.placedOrder("10.00", 2);
        // The sku of the first order line is kept so its inventory can be read after the failed
        // cancel.
        Sku sku = ((SkuAccessor) placed.getOrderItems().get(0)).getSku();
        // the captured transaction covers only part of the payment now, so the refund step fails
        // after the claim, its item details and the released stock were made
        shop.request(() -> {
            // Every transaction of every payment on the stored order is set to 5.00 and saved
            // through the order payment service.
            for (OrderPayment payment : claims.order(placed.getId()).getPayments()) {
                for (PaymentTransaction tx : payment.getTransactions()) {
                    tx.setAmount(new Money("5.00"));
                    orderPaymentService.save(tx);
                }
            }
            // shop.request takes a callable that returns a value, so the block returns null.
            return null;
        });

        ClaimResultDTO result = claims.perform(placed.getId(),
                claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null));

        // The cancel must report an error in its result rather than throw, so the checks below
        // still run.
        assertTrue(result.getError().isError());
        // The stock the cancel released must have been taken back: the first inventory found for
        // the sku must show 3 orderable units.
        assertEquals(3, (int) shop.request(() -> inventoryService.findInventories(sku).get(0).getOrderableQuantity()));
        shop.request(() -> {
            // Every detail of every fulfillment group item must still have the type
            // ORDER_SUBMITTED.
            for (FulfillmentGroupItem fgi : claims.order(placed.getId()).getFulfillmentGroupItems()) {
                for (FulfillmentGroupItemDetail detail : fgi.getFulfillmentGroupItemDetails()) {
                    assertEquals(FulfillmentGroupItemDetailType.ORDER_SUBMITTED, detail.getFulfillmentGroupItemDetailType());
                }
            }
            // No claim may be left on the order, since the claim created before the refund failed
            // must be undone too.
            assertTrue(CollectionUtils.isEmpty(claims.order(placed.getId()).getClaims()));
            // nothing was refunded, so the payments still hold the whole order total
            PlacedOrder order = claims.order(placed.getId());
            ClaimFixture.assertMoney(order.getTotal().getAmount(), order.getRemainPaymentTotal());
            return null;
        });
    }
}
