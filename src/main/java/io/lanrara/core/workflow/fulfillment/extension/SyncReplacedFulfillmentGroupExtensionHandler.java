/*
 * After a fulfillment workflow completes, passes the group's status change to the tracking service
 * as a one-group list. The change runs from the status recorded on the process context before the
 * run to the status the group holds now. A tracking failure is logged as a warning and does not
 * stop the workflow, and the handler returns HANDLED_CONTINUE either way. Its priority is
 * Integer.MIN_VALUE, the smallest int, below the 200 and 300 of the other handlers here.
 */
package io.lanrara.core.workflow.fulfillment.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.fulfillment.service.FulfillmentTrackingService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.fulfillment.service.exception.FulfillmentTrackingException;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * If existing fg has replaced fg, complete existing fg operation and then sync replaced fg.
 */
@RegisterExtensionHandler(manager = "rcmFulfillmentExtensionManager", priority = Integer.MIN_VALUE)
public class SyncReplacedFulfillmentGroupExtensionHandler implements FulfillmentExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(SyncReplacedFulfillmentGroupExtensionHandler.class);

    @Resource(name = "rcmFulfillmentTrackingService")
    protected FulfillmentTrackingService fulfillmentTrackingService;

    @Override
    public ExtensionResultStatusType completeFulfillmentProcess(FulfillmentWorkflowType workflowType, ProcessContext<FulfillmentSeed> context) throws FulfillmentException {
        FulfillmentGroup fulfillmentGroup = context.getSeedData().getFulfillmentGroup();
        /**
         * Synchronize the replaced fulfillment group.
         */
        FulfillmentGroupStatusType before = EnumTypeUtil.getEnumType(FulfillmentGroupStatusType.class, context.getPreviousStatus());
        FulfillmentGroupStatusType after = fulfillmentGroup.getStatus();
        try {
            // The affected groups that the service returns are not used.
            fulfillmentTrackingService.updateStatusAndReturnAffected(
                    CollectionUtil.list(fulfillmentGroup),
                    before,
                    after
            );
        } catch (FulfillmentTrackingException e) {
            // The warning names the group id and both statuses so the failed transition can be
            // traced; the exception itself is not rethrown.
            log.warn(
                    "Synchronize Fulfillment Status has failed. due to " + e.getMessage() +
                            "\nTarget fg id is " + fulfillmentGroup.getId() +
                            "\nTarget fg's before status is " + EnumTypeUtil.getType(before) +
                            "\nTarget fg's after status is " + EnumTypeUtil.getType(after)
            );
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

}
