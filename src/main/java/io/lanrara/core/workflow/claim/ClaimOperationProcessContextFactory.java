/*
 * Builds and refreshes the result-tracking workflow context for claim operations. createContext
 * wraps a ClaimOperationRequest and records the claim's id, its concrete class and, for returns,
 * its status before the workflow runs. updateContext is called later on the same context to record
 * the return status as the result, so the context holds a before and after pair.
 */
package io.lanrara.core.workflow.claim;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.ResultTrackingProcessContextImpl;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimReturn;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;

public class ClaimOperationProcessContextFactory implements ProcessContextFactory<ClaimOperationRequest, ClaimOperationRequest> {

    @Override
    public ProcessContext<ClaimOperationRequest> createContext(ClaimOperationRequest seedData) throws WorkflowException {
        if (!(seedData instanceof ClaimOperationRequest)) {
            throw new WorkflowException("Seed data instance is incorrect. Required class is " + ClaimOperationRequest.class.getName() + " but found class: " + seedData
                .getClass().getName());
        }

        ProcessContext<ClaimOperationRequest> context = (ProcessContext) new ResultTrackingProcessContextImpl(seedData, Claim.class);
        // setTrackingInformation reads the claim through getSeedData, so the request is placed on
        // the context before that call.
        context.setSeedData(seedData);
        setTrackingInformation(context, true);

        return context;
    }

    public ProcessContext<ClaimOperationRequest> updateContext(ProcessContext<ClaimOperationRequest> context) {
        setTrackingInformation(context, false);
        return context;
    }


    /**
     * With no claim on the request nothing is recorded. A ClaimCancel gets only its id and class;
     * any other claim is treated as a ClaimReturn, and its return status goes to previousStatus
     * when create is true or to resultStatus when it is false.
     */
    private void setTrackingInformation(ProcessContext<ClaimOperationRequest> context, boolean create) {
        Claim claim = context.getSeedData().getClaim();
        if (claim != null) {
            context.setTargetEntityId(claim.getId());

            if (claim instanceof ClaimCancel) {
                context.setTargetEntityClass(ClaimCancel.class);
            } else {
                context.setTargetEntityClass(ClaimReturn.class);
                if (create) {
                    context.setPreviousStatus(EnumTypeUtil.getType(((ClaimReturn) claim).getReturnStatusType()));
                } else {
                    context.setResultStatus(EnumTypeUtil.getType(((ClaimReturn) claim).getReturnStatusType()));
                }
            }

        }
    }
}
