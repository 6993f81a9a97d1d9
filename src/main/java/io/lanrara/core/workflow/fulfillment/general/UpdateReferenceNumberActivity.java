/*
 * Copies a reference number supplied on the seed onto the fulfillment group, for the fulfill and
 * delivery processors only, at priority 2000.
 */
package io.lanrara.core.workflow.fulfillment.general;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import org.apache.commons.lang.StringUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;

@RegisterActivity(
        value = "generalUpdateReferenceNumberActivity",
        activities = {
                @RegisterActivity.Activity(processor = "fulfillmentDelivery", priority = 2000),
                @RegisterActivity.Activity(processor = "fulfillmentFulfill", priority = 2000)
        }
)
public class UpdateReferenceNumberActivity extends BaseFulfillmentActivity {

    @Override
    public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {
        FulfillmentSeed seed = context.getSeedData();

        String referenceNumber = seed.getReferenceNumber();
        // Null, empty or whitespace-only values leave the group's existing reference number as it
        // is. Nothing is saved here; CompleteFulfillmentActivity saves the group on these same two
        // processors.
        if (StringUtils.isNotBlank(referenceNumber)) {
            FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
            fulfillmentGroup.setReferenceNumber(referenceNumber);
        }
        return context;
    }

}
