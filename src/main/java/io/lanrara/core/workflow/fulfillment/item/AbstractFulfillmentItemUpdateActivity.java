package io.lanrara.core.workflow.fulfillment.item;

import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.workflow.fulfillment.FulfillmentErrorItem;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;

/**
 * Base of the activities of the fulfillment item detail workflow. It resolves the forms of the
 * seed to their fulfillment group items, grouped by fulfillment group, once per run.
 */
public abstract class AbstractFulfillmentItemUpdateActivity extends BaseActivity<ProcessContext<FulfillmentItemSeed>> {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupItemLookupService;

    /**
     * The requested items per group. Forms whose item cannot be found are recorded as error items
     * of the seed and left out.
     */
    protected Map<FulfillmentGroup, List<FulfillmentItemForm>> getTargetItems(ProcessContext<FulfillmentItemSeed> context) {
        // The resolved map is cached on the seed, so later calls in the same run, from this or any
        // other activity sharing the seed, get the same map and add no second error item for a
        // form.
        FulfillmentItemSeed seed = context.getSeedData();
        if (seed.getTargetItems() != null) {
            return seed.getTargetItems();
        }
        Map<FulfillmentGroup, List<FulfillmentItemForm>> targets = new LinkedHashMap<>();
        if (ArrayUtils.isNotEmpty(seed.getFulfillmentItemForms())) {
            for (FulfillmentItemForm form : seed.getFulfillmentItemForms()) {
                FulfillmentGroupItem item = form.getFulfillmentGroupItem();
                // An item already set on the form is used as is; the lookup runs only when just an
                // id is given.
                if (item == null && form.getFulfillmentGroupItemId() != null) {
                    item = fulfillmentGroupItemLookupService.findFulfillmentGroupItemById(form.getFulfillmentGroupItemId());
                    // The found item is written back to the form, so later steps need no lookup.
                    form.withFulfillmentGroupItem(item);
                }
                // A form with neither an item nor an id also ends here, and its error item then
                // carries a null id.
                if (item == null) {
                    seed.addErrorItem(new FulfillmentErrorItem(form.getFulfillmentGroupItemId(), "platform.message.core.fulfillment.fgi.not.exist"));
                    continue;
                }
                // Groups keep the order they first appear in, and forms keep seed order within a
                // group.
                targets.computeIfAbsent(item.getFulfillmentGroup(), fg -> new ArrayList<>()).add(form);
            }
        }
        // An empty map is cached too, so a seed without forms is not scanned again.
        seed.withTargetItems(targets);
        return targets;
    }
}
