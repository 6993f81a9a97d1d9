/*
 * Walks every fulfillment group of the order in the checkout seed and asks the detail service to
 * archive that group's ORDER_SUBMITTED details; the activity and state map passed in are not used.
 */
package io.lanrara.core.workflow.checkout.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.springframework.stereotype.Component;

/**
 * Undoes the item details made at checkout: the submitted-order details of every fulfillment
 * group item of the order are taken off again.
 */
@Component("rcmCreateFulfillmentGroupItemDetailRollbackHandler")
public class CreateFulfillmentGroupItemDetailRollbackHandler implements RollbackHandler<CheckoutSeed> {

	@Resource(name="rcmFulfillmentGroupItemDetailService")
	protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

	@Override
	public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity, ProcessContext<CheckoutSeed> processContext,
			Map<String, ActivityState> stateConfiguration) throws RollbackFailureException {
		// An order without fulfillment groups makes this a no-op; the order comes straight from
		// the seed, so it is in whatever state checkout left it.
		for (FulfillmentGroup fg : processContext.getSeedData().getOrder().getFulfillmentGroups()) {
			// The service is called once per group, not once per item, and only the
			// ORDER_SUBMITTED type is named, so details of other types stay.
			fulfillmentGroupItemDetailService.archiveFulfillmentGroupItemDetails(fg, FulfillmentGroupItemDetailType.ORDER_SUBMITTED);
		}
	}

}
