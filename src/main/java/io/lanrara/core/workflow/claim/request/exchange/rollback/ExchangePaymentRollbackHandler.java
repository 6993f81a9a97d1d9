/*
 * Undoes the transfers of the exchange payment stage when the claim workflow rolls back. It reads
 * the ClaimActivityState stored under CreateExchangeOrderPayment.STAGE and walks its confirmed
 * PaymentTransactions. Each one is saved as failed and archived, and its amount is then added back
 * onto the OrderPayment it belongs to. An empty map, or one without that key, leaves every payment
 * unchanged.
 */
package io.lanrara.core.workflow.claim.request.exchange.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;
import io.lanrara.core.workflow.claim.request.exchange.CreateExchangeOrderPayment;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.springframework.stereotype.Service;

/**
 * Rollback for the exchange payment stage: voids each confirmed transfer (failed and archived, as
 * the stage itself does on a shortfall) and gives its amount back to the payment it came from.
 */
@Service("rcmExchangePaymentRollbackHandler")
public class ExchangePaymentRollbackHandler implements RollbackHandler<ExchangeOrderRequest> {

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ExchangeOrderRequest>> activity,
            ProcessContext<ExchangeOrderRequest> context,
            Map<String, ActivityState> stateConfigurations)
            throws RollbackFailureException
    {
        // Without state for the stage there is no list of confirmed transfers, so a missing or
        // empty map ends the rollback with nothing saved and no exception.
        if (MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(CreateExchangeOrderPayment.STAGE)) {
            ClaimActivityState state = (ClaimActivityState) stateConfigurations.get(CreateExchangeOrderPayment.STAGE);
            // The list is cast unchecked, so every element the stage recorded must be a
            // PaymentTransaction or the loop fails with ClassCastException.
            for (PaymentTransaction tx : (List<PaymentTransaction>) state.getConfirmedTransactions()) {
                tx.setSuccess(false);
                tx.setArchived(true);
                orderPaymentService.save(tx);
                OrderPayment payment = tx.getOrderPayment();
                // The transfer's amount is returned to its own payment, for example a payment left
                // at 30.00 after a confirmed transfer of 12.50 goes back to 42.50.
                payment.setAmount(payment.getAmount().add(tx.getAmount()));
                orderPaymentService.save(payment);
            }
        }
    }
}
