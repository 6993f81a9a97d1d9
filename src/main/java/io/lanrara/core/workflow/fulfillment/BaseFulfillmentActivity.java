package io.lanrara.core.workflow.fulfillment;

import io.lanrara.core.workflow.fulfillment.extension.FulfillmentExtensionManager;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the activities of the group-level fulfillment workflows. It gives them the fulfillment
 * extension manager and the status rules of the workflow types.
 */
public abstract class BaseFulfillmentActivity extends BaseActivity<ProcessContext<FulfillmentSeed>> {

    @Autowired
    protected FulfillmentExtensionManager extensionManager;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    /**
     * Whether a group in the given status may go through the workflow.
     */
    protected boolean isValidStatus(FulfillmentWorkflowType workflowType, FulfillmentGroupStatusType status) {
        // False for a null workflow type, so a seed without one never passes the status check.
        return workflowType != null && workflowType.isValidPreviousStatus(status);
    }

    /**
     * The status a group takes through the workflow; null without a workflow type.
     */
    protected FulfillmentGroupStatusType getFulfillmentGroupStatusType(FulfillmentWorkflowType workflowType) {
        // Callers treat null as invalid: UpdateFulfillmentStatusActivity throws on it before
        // changing anything.
        return workflowType == null ? null : workflowType.getStatus();
    }
}
