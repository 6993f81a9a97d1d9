/*
 * Builds and refreshes the tracking context for a workflow run over a whole fulfillment group.
 * createContext records the group id and its current status as the previous status before
 * activities run. updateContext reads the group's status again as the result status, so together
 * the two capture the status transition. A null group leaves the target and both statuses unset.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.ResultTrackingProcessContextImpl;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;
import org.dalnovan.core.order.domain.FulfillmentGroup;

public class FulfillmentProcessContextFactory implements ProcessContextFactory<FulfillmentSeed, FulfillmentSeed> {

    @Override
    public ProcessContext<FulfillmentSeed> createContext(FulfillmentSeed preSeedData) {
        ProcessContext<FulfillmentSeed> context = new ResultTrackingProcessContextImpl(preSeedData, FulfillmentGroup.class);

        if (preSeedData.getFulfillmentGroup() != null) {
            FulfillmentGroup fg = preSeedData.getFulfillmentGroup();
            context.setTargetEntityId(fg.getId());
            context.setPreviousStatus(EnumTypeUtil.getType(fg.getStatus()));
        }

        return context;
    }

    public ProcessContext<FulfillmentSeed> updateContext(ProcessContext<FulfillmentSeed> context) {
        FulfillmentSeed seed = context.getSeedData();

        if (seed.getFulfillmentGroup() != null) {
            FulfillmentGroup fg = seed.getFulfillmentGroup();
            // The target id is set again to cover a group attached to the seed after
            // createContext, which would otherwise leave the target unset.
            context.setTargetEntityId(fg.getId());
            context.setResultStatus(EnumTypeUtil.getType(fg.getStatus()));
        }

        return context;
    }
}
