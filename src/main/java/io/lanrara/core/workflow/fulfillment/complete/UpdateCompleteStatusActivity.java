/*
 * Workflow step registered for the fulfillmentComplete processor at priority 2000. It moves a
 * DELIVERED fulfillment group and each of its items to the status mapped from the seed's workflow
 * type. The mapping comes from BaseFulfillmentActivity.getFulfillmentGroupStatusType. If that
 * mapping gives null, or the group is not DELIVERED, the step throws FulfillmentException carrying
 * the seed and leaves all statuses unchanged.
 */
package io.lanrara.core.workflow.fulfillment.complete;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import java.util.List;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

@RegisterActivity(
        value = "updateCompleteStatusActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "fulfillmentComplete",
                        priority = 2000
                )
        }
)
public class UpdateCompleteStatusActivity extends BaseFulfillmentActivity {

    public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {
        FulfillmentSeed seed = context.getSeedData();
        FulfillmentGroupStatusType statusType = super.getFulfillmentGroupStatusType(seed.getWorkflowType());
        FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();

        if (isValid(fulfillmentGroup, statusType)) {
            // The group and its items are changed in place on the entities held by the seed, so
            // the returned context is the same object with mutated contents.
            fulfillmentGroup.setStatus(statusType);
            List<FulfillmentGroupItem> fulfillmentGroupItems = fulfillmentGroup.getFulfillmentGroupItems();
            // Every item receives exactly the same status value as its group.
            fulfillmentGroupItems.forEach(fulfillmentGroupItem -> fulfillmentGroupItem.setStatus(statusType));
            return context;
        } else {
            throw new FulfillmentException("platform.message.core.fulfillment.invalid.fg.status", seed);
        }
    }

    private Boolean isValid(FulfillmentGroup fulfillmentGroup, FulfillmentGroupStatusType statusType) {
        if (statusType == null) return false;
        // Runs only after the null check on the type; a group in any status other than DELIVERED
        // is rejected even when the mapped type is valid.
        if (!fulfillmentGroup.getStatus().equals(FulfillmentGroupStatusType.DELIVERED)) return false;

        return true;
    }

}
