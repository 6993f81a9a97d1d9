/*
 * Checks each fulfillment workflow before it acts and is registered at priority 1000 on all eight
 * processors. It rejects a missing workflow type, a missing group or a group with no items, and
 * catches the group up when the workflow skips a step. It then checks the status against the
 * workflow type and runs the extension handlers' verifyFulfillmentProcess through the extension
 * manager's proxy. Each rejection is a FulfillmentException carrying a message key and the seed.
 */
package io.lanrara.core.workflow.fulfillment.general;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.extension.FulfillmentExtensionHandler;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

@RegisterActivity(
        value = "generalVerifyFulfillmentActivity",
        activities = {
                @RegisterActivity.Activity(processor = "fulfillmentApprove", priority = 1000),
                @RegisterActivity.Activity(processor = "fulfillmentCancel", priority = 1000),
                @RegisterActivity.Activity(processor = "fulfillmentDelivery", priority = 1000),
                @RegisterActivity.Activity(processor = "fulfillmentFulfill", priority = 1000),
                @RegisterActivity.Activity(processor = "fulfillmentReject", priority = 1000),
                @RegisterActivity.Activity(processor = "fulfillmentRequest", priority = 1000),
                @RegisterActivity.Activity(processor = "fulfillmentRevert", priority = 1000),
                @RegisterActivity.Activity(processor = "fulfillmentComplete", priority = 1000)
        }
)
public class VerifyFulfillmentActivity extends BaseFulfillmentActivity {

    @Resource(name = "rcmFulfillmentService")
    protected FulfillmentService fulfillmentService;

    @Override
    public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {
        FulfillmentSeed seed = context.getSeedData();
        FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
        FulfillmentWorkflowType workflowType = seed.getWorkflowType();
        // The later steps read the workflow type, the group and its items, so these checks turn a
        // null or an item list that is null or empty into a FulfillmentException.
        if (workflowType == null) {
            throw new FulfillmentException("platform.message.core.fulfillment.workflow.type.not.exist", seed);
        }
        if (fulfillmentGroup == null) {
            throw new FulfillmentException("platform.message.core.fulfillment.fg.not.exist", seed);
        }
        if (CollectionUtils.isEmpty(fulfillmentGroup.getFulfillmentGroupItems())) {
            throw new FulfillmentException("platform.message.core.fulfillment.fgi.not.exist", seed);
        }

        // A delivery on a group not yet FULFILLED first runs the whole FULFILL workflow on it. A
        // completion on a group not yet DELIVERED first runs DELIVERY.
        if (workflowType.equals(FulfillmentWorkflowType.DELIVERY)) {
            if (!EnumTypeUtil.equals(fulfillmentGroup.getStatus(), FulfillmentGroupStatusType.FULFILLED)) {
                fulfillmentService.performFulfillmentProcess(fulfillmentGroup, FulfillmentWorkflowType.FULFILL);
            }
        } else if (workflowType.equals(FulfillmentWorkflowType.COMPLETE)) {
            if (!EnumTypeUtil.equals(fulfillmentGroup.getStatus(), FulfillmentGroupStatusType.DELIVERED)) {
                fulfillmentService.performFulfillmentProcess(fulfillmentGroup, FulfillmentWorkflowType.DELIVERY);
            }
        }

        // The status is checked only after those catch-up runs, against the workflow type the seed
        // carries.
        if (!isValidStatus(seed.getWorkflowType(), fulfillmentGroup.getStatus())) {
            throw new FulfillmentException("platform.message.core.fulfillment.invalid.fg.status", seed);
        }

        ((FulfillmentExtensionHandler) extensionManager.getProxy()).verifyFulfillmentProcess(workflowType, context);
        return context;
    }

}
