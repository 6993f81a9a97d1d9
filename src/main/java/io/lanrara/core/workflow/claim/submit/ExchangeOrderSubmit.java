/*
 * Submit activity in returnSubmitProcessor, at priority 700, that sets the status of the exchange
 * order on an exchange return claim. Claims that are not exchanges return the context unchanged. A
 * positive balance after applied payments must equal the exchange shipping total exactly; that
 * marks the order as payment-required and exchange-ready. A zero or negative balance marks it as
 * processing. Any other positive balance throws a WorkflowException. On the non-throwing paths the
 * order is saved, and the activity completes with RETURN_SUBMIT and CLAIM_RETURN_SUBMITTED.
 */
package io.lanrara.core.workflow.claim.submit;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.service.PaymentGatewayCheckoutService;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.service.OrderToPaymentRequestDTOService;
import org.dalnovan.core.payment.service.SecureOrderPaymentService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterActivity(
        value = "exchangeOrderSubmitActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "returnSubmitProcessor",
                        priority = 700
                )
        }
)
public class ExchangeOrderSubmit extends AbstractClaimActivity {

    public static final String STAGE = ExchangeOrderSubmit.class.getSimpleName();

    // With required = false, this field stays null when no bean of that qualifier exists.
    @Autowired(required = false)
    @Qualifier("blPaymentGatewayConfigurationServiceProvider")
    protected PaymentGatewayConfigurationServiceProvider paymentConfigurationServiceProvider;

    @Autowired
    protected OrderToPaymentRequestDTOService orderToPaymentRequestService;

    @Autowired
    protected SecureOrderPaymentService secureOrderPaymentService;

    @Autowired
    protected PaymentGatewayCheckoutService paymentGatewayCheckoutService;


    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        ClaimOperationRequest request = context.getSeedData();
        // The cast throws ClassCastException for a claim that is not a ClaimReturn.
        ClaimReturn claim = (ClaimReturn) request.getClaim();
        if(!claim.isClaimExchange()) return context;

        ExchangeOrder exchangeOrder = claim.getExchangeOrder();

        Money totalRefundAmount = claim.getTotalRefundAmount();
        Money fulfillmentImputedFee = claim.getImputedFulfillmentFee();

        Money totalExchangeShipping = exchangeOrder.getTotalShipping();
        // This sum appears only in the exception message; for example, a refund of 30 plus
        // shipping of 5 reports 35.
        Money totalChargedAmount = totalRefundAmount.add(totalExchangeShipping);

        Money totalAfterAppliedPayments = exchangeOrder.getTotalAfterAppliedPayments();

        Money totalExchangeFulfillmentFee = totalExchangeShipping.add(exchangeOrder.getTotalFulfillmentCharges());

        // Worked cases: a balance of 5 with shipping of 5 gives PAYMENT_REQUIRED and
        // EXCHANGE_READY; a balance of 7 with shipping of 5 throws; a balance of 0 gives
        // PROCESSING.
        if(totalAfterAppliedPayments.greaterThan(Money.ZERO)) {
            // The balance must match the shipping total exactly, so a positive balance made up of
            // anything beyond shipping takes the error path.
            if(totalAfterAppliedPayments.equals(totalExchangeShipping)) {
                exchangeOrder.setExchangeOrderStatusType(ExchangeOrderStatusType.PAYMENT_REQUIRED);
                exchangeOrder.setStatus(OrderStatusType.EXCHANGE_READY);
            } else {
                throw new WorkflowException(WorkflowErrorType.CALCULATE_EXCHANGE_FEE_IS_WRONG, "TotalAfterAppliedPayments : " + totalAfterAppliedPayments.getAmount() + "\nTotalChargedAmount: " + totalChargedAmount);
            }
        } else {
            // On this path only the exchange status type changes; the order status is left as it
            // was.
            exchangeOrder.setExchangeOrderStatusType(ExchangeOrderStatusType.PROCESSING);
        }

        // The save is reached only when no exception was thrown above, so a rejected balance
        // leaves the order unsaved.
        exchangeOrder = (ExchangeOrder) orderService.save(exchangeOrder, false);
        return super.executeReturnActivityComplete(context, ClaimProcessorType.RETURN_SUBMIT, ClaimReturnEndpointType.CLAIM_RETURN_SUBMITTED);
    }
}
