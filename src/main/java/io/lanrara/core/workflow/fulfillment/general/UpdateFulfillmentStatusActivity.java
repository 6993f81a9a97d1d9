/*
 * Moves a fulfillment group and each of its items to the status of the seed's workflow type, then
 * calls postUpdateFulfillmentStatus on the extension handlers with the seed and the changed items.
 * The same activity is registered at priority 1500 in seven fulfillment processors. The status
 * comes from BaseFulfillmentActivity.getFulfillmentGroupStatusType, so the workflow type must be
 * set on the seed before this step.
 */
package io.lanrara.core.workflow.fulfillment.general;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.extension.FulfillmentExtensionHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * Moves the group and its items to the status of the workflow, after the checks (1000) and before
 * the tracking record (2500 / 3500), then lets the handlers follow the change (inventory is
 * fulfilled or delivered there). The complete workflow has its own status step.
 */
@RegisterActivity(value = "updateFulfillmentStatusActivity",
        activities = {
                @RegisterActivity.Activity(processor = "fulfillmentRequest", priority = 1500),
                @RegisterActivity.Activity(processor = "fulfillmentApprove", priority = 1500),
                @RegisterActivity.Activity(processor = "fulfillmentFulfill", priority = 1500),
                @RegisterActivity.Activity(processor = "fulfillmentDelivery", priority = 1500),
                @RegisterActivity.Activity(processor = "fulfillmentCancel", priority = 1500),
                @RegisterActivity.Activity(processor = "fulfillmentReject", priority = 1500),
                @RegisterActivity.Activity(processor = "fulfillmentRevert", priority = 1500)
        }
)
public class UpdateFulfillmentStatusActivity extends BaseFulfillmentActivity {

    @Override
    public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {
        FulfillmentSeed seed = context.getSeedData();
        FulfillmentGroupStatusType statusType = getFulfillmentGroupStatusType(seed.getWorkflowType());
        // The status is null when the seed has no workflow type or its type has no status. The
        // exception is thrown before the group or any item is changed.
        if (statusType == null) {
            throw new FulfillmentException("platform.message.core.fulfillment.invalid.fg.status", seed);
        }
        FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
        fulfillmentGroup.setStatus(statusType);
        List<FulfillmentGroupItem> items = new ArrayList<>();
        // emptyIfNull treats a null item collection as empty, so the handlers then receive an
        // empty list rather than null.
        for (FulfillmentGroupItem item : CollectionUtils.emptyIfNull(fulfillmentGroup.getFulfillmentGroupItems())) {
            item.setStatus(statusType);
            items.add(item);
        }
        ((FulfillmentExtensionHandler) extensionManager.getProxy()).postUpdateFulfillmentStatus(seed, items);
        return context;
    }
}
