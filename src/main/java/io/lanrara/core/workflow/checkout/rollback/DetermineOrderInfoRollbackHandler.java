/*
 * Undoes the order details set during checkout when the workflow rolls back. It puts the seed's
 * order back into CHECKOUT status, clears its order number and submit date, and saves it.
 */
package io.lanrara.core.workflow.checkout.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.stereotype.Component;

@Component("blDetermineOrderInfoRollbackHandler")
public class DetermineOrderInfoRollbackHandler implements RollbackHandler<CheckoutSeed> {

	@Resource(name="blOrderService")
	protected OrderService orderService;
	
	@Override
	public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity, ProcessContext<CheckoutSeed> processContext,
			Map<String, ActivityState> stateConfiguration) throws RollbackFailureException {
		
		CheckoutSeed seed = processContext.getSeedData();
		Order order = seed.getOrder();
		// All three fields are reset together, so the order no longer carries a number or a submit
		// date while it is in CHECKOUT status.
		order.setStatus(OrderStatusType.CHECKOUT);
		order.setOrderNumber(null);
		order.setSubmitDate(null);

		try {
			// A PricingException is only printed, and rollbackState returns normally. The reset
			// fields then stay on the in-memory order only. RollbackFailureException is never
			// thrown from here.
			orderService.save(order, false);
		} catch (PricingException e) {
			e.printStackTrace();
		}
			
	}

}
