package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;

/**
 * Gives the money moved onto a cancelled exchange order back to the placed order: each transfer
 * the exchange order was paid by (the TRANSFERRED transactions CreateExchangeOrderPayment wrote
 * for it) is voided and its amount returns to the payment it came from, and the exchange order's
 * own payments are archived.
 */
@RegisterActivity(value = "rcmCancelExchangeOrderPaymentActivity",
        activities = @RegisterActivity.Activity(processor = "exchangeOrderCancel", priority = 100))
public class CancelExchangeOrderPayment extends AbstractCreateExchangeOrderActivity {

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Override
    public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {
        ExchangeOrder exchangeOrder = context.getSeedData().getExchangeOrder();
        PlacedOrder placedOrder = context.getSeedData().getClaimReturn().getPlacedOrder();
        // the mark CreateExchangeOrderPayment leaves on each transfer it makes for this order
        String transferMark = "Due to ExchangeOrder. Order Id is " + exchangeOrder.getId();

        for (OrderPayment payment : CollectionUtils.emptyIfNull(placedOrder.getPayments())) {
            boolean changed = false;
            for (PaymentTransaction tx : CollectionUtils.emptyIfNull(payment.getTransactions())) {
                // Only active TRANSFERRED transactions carrying exactly this order's mark are
                // voided, so transfers made for another exchange order of the same placed order
                // are left alone.
                if (tx.isActive() && PaymentTransactionType.TRANSFERRED.equals(tx.getType())
                        && StringUtils.equals(transferMark, tx.getRawResponse())) {
                    tx.setSuccess(false);
                    tx.setArchived(true);
                    // The transferred amount goes back onto its source payment: a 30.00 payment
                    // that gave 20.00 to the exchange order is back to 50.00.
                    payment.setAmount(payment.getAmount().add(tx.getAmount()));
                    changed = true;
                }
            }
            // A payment is saved only when at least one of its transfers was voided; untouched
            // payments are not written.
            if (changed) {
                orderPaymentService.save(payment);
            }
        }
        // Only the exchange order's active payments are archived and saved; those already archived
        // are skipped.
        for (OrderPayment payment : CollectionUtils.emptyIfNull(exchangeOrder.getPayments())) {
            if (payment.isActive()) {
                payment.setArchived(true);
                orderPaymentService.save(payment);
            }
        }
        return context;
    }
}
