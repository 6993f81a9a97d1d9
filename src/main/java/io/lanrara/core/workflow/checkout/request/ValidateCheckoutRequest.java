/*
 * Guards the checkoutRequest flow by throwing a WorkflowException unless the order is payable. The
 * order must be in an accepted state, still owe a non-zero amount, and carry a payment type. The
 * checks run in that order, so only the first failure's error type is raised. validateOrderStatus
 * accepts two cases: a CheckoutOrder in CHECKOUT status, or an ExchangeOrder in EXCHANGE_READY
 * status whose exchange status types include PAYMENT_REQUIRED.
 */
package io.lanrara.core.workflow.checkout.request;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterActivity(value="validateCheckoutRequestActivity", 
                  activities=@RegisterActivity.Activity(processor="checkoutRequest", priority=100))
public class ValidateCheckoutRequest extends BaseActivity<ProcessContext<CheckoutSeed>> {
	
	@Autowired(required = false)
    @Qualifier("blPaymentGatewayConfigurationServiceProvider")
    protected PaymentGatewayConfigurationServiceProvider paymentConfigurationServiceProvider;
	
	@Override
	public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
		
		Order order = context.getSeedData().getOrder();
		
		boolean validate = this.validateOrderStatus(order);
		
		if (!validate) {
			// A null order, an unsupported order type and a wrong status all report the same
			// NO_ORDER error.
			throw new WorkflowException(WorkflowErrorType.NO_ORDER);
		}
		
		// Orders with nothing left to pay leave with PASS_THROUGH_SUBMIT, before the payment type
		// is checked.
		if (order.getTotalAfterAppliedPayments().isZero()) {
			throw new WorkflowException(WorkflowErrorType.PASS_THROUGH_SUBMIT);
		}
		
		if (context.getSeedData().getPaymentType() == null) {
			throw new WorkflowException(WorkflowErrorType.PAYMENT_TYPE_IS_NEEDED);
		}
		
		return context;
	}
	
	private boolean validateOrderStatus(Order order) {
		if (order == null) return false;
		
		if (order instanceof PlacedOrder) {
			// CheckoutOrder is tested before ExchangeOrder. A PlacedOrder that is neither one
			// falls through to false.
			if (order instanceof CheckoutOrder) {
				return order.getStatus().equals(OrderStatusType.CHECKOUT);
			} else if (order instanceof ExchangeOrder) {
				ExchangeOrder eo = (ExchangeOrder)order;
				// Both conditions are required. An exchange order that is ready but has no
				// PAYMENT_REQUIRED status is rejected.
				return eo.getStatus().equals(OrderStatusType.EXCHANGE_READY) &&
					   EnumTypeUtil.contains(eo.getExchangeOrderStatusType(), new EnumType[] {ExchangeOrderStatusType.PAYMENT_REQUIRED});
			}
		}
		
		// Orders that are not PlacedOrder instances are always rejected.
		return false;
	}
	
}
