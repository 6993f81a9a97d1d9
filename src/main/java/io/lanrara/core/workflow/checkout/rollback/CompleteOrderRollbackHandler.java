/*
 * Reads the order from the checkout seed and, only when it is a CheckoutOrder, resets its
 * first-buy type and saves it through the order service; the activity and state map it is given
 * are not consulted.
 */
package io.lanrara.core.workflow.checkout.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.stereotype.Component;

/**
 * Undoes the order completion: the first-buy type the submit handlers fixed on the order is
 * cleared again, so a later submit decides it anew.
 */
@Component("blCompleteOrderRollbackHandler")
public class CompleteOrderRollbackHandler implements RollbackHandler<CheckoutSeed> {

	@Resource(name="blOrderService")
	protected OrderService orderService;

	@Override
	public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity, ProcessContext<CheckoutSeed> processContext,
			Map<String, ActivityState> stateConfiguration) throws RollbackFailureException {
		Order order = processContext.getSeedData().getOrder();
		// Any other kind of order is left as it is and not saved.
		if (order instanceof CheckoutOrder) {
			((CheckoutOrder) order).setFirstBuyType(null);
			try {
				orderService.save(order, false);
			} catch (PricingException e) {
				// PricingException is checked, so it is wrapped in the RollbackFailureException
				// that rollbackState declares, and the caller learns that the rollback itself
				// failed.
				throw new RollbackFailureException(e);
			}
		}
	}

}
