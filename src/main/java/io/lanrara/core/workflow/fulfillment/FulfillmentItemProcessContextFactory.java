/*
 * Builds and refreshes the tracking context for a workflow run over one or more fulfillment group
 * items. createContext names the first form's item as the main target, lists every form's item id
 * as an additional target, and takes the previous status from the parent of the seed's detail
 * type. updateContext later sets the result status from the detail type itself. When the seed's
 * form array is null or empty, both methods return the context with none of these values set.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.ResultTrackingProcessContextImpl;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

public class FulfillmentItemProcessContextFactory implements ProcessContextFactory<FulfillmentItemSeed, FulfillmentItemSeed> {

    @Override
    public ProcessContext<FulfillmentItemSeed> createContext(FulfillmentItemSeed seed) {
        ProcessContext<FulfillmentItemSeed> context = new ResultTrackingProcessContextImpl(seed, FulfillmentGroupItem.class);
        if (ArrayUtils.isNotEmpty(seed.getFulfillmentItemForms())) {
            // The first form is the main target, and it is also listed again below; forms for
            // items 11, 12 and 13 give target 11 and additional ids [11, 12, 13].
            FulfillmentItemForm item = seed.getFulfillmentItemForms()[0];
            context.setTargetEntityId(item.getFulfillmentGroupItemId());
            FulfillmentGroupItemDetailType type = seed.getFulfillmentGroupItemDetailType();
            // The status before the run is derived from the parent of the requested detail type
            // rather than read from the items, so the detail type must be non-null whenever forms
            // are present.
            context.setPreviousStatus(EnumTypeUtil.getType(type.getParentType()));

            List<Long> ids = new ArrayList<>();
            for (FulfillmentItemForm form : seed.getFulfillmentItemForms()) {
                ids.add(form.getFulfillmentGroupItemId());
            }
            context.setAdditionalTargetEntityIds(ids);
        }
        return context;
    }

    public ProcessContext<FulfillmentItemSeed> updateContext(ProcessContext<FulfillmentItemSeed> context) {
        FulfillmentItemSeed seed = context.getSeedData();

        if (ArrayUtils.isNotEmpty(seed.getFulfillmentItemForms())) {
            FulfillmentGroupItemDetailType type = seed.getFulfillmentGroupItemDetailType();
            // Only the result status is set here; the target ids recorded by createContext stay as
            // they were.
            context.setResultStatus(EnumTypeUtil.getType(type));
        }

        return context;
    }

}
