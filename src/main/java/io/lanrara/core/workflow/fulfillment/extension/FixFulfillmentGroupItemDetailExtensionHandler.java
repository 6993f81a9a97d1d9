package io.lanrara.core.workflow.fulfillment.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;

/**
 * Runs in the fulfillment extension chain at priority 300, after the inventory handler registered
 * at 200.
 */
@RegisterExtensionHandler(manager = "rcmFulfillmentExtensionManager", priority = 300)
public class FixFulfillmentGroupItemDetailExtensionHandler implements FulfillmentExtensionHandler {

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Override
    public ExtensionResultStatusType completeFulfillmentProcess(FulfillmentWorkflowType workflowType, ProcessContext<FulfillmentSeed> context) throws FulfillmentException {
        // Only workflow types that create item details take part; the others skip the whole
        // method.
        if (workflowType.isCreateFulfillmentGroupItemDetail()) {
            FulfillmentGroup fulfillmentGroup = context.getSeedData().getFulfillmentGroup();
            // A revert archives the FULFILLED item details instead of creating new ones, on the
            // group the processed one was copied from, whose items hold the details.
            if (workflowType.equals(FulfillmentWorkflowType.REVERT)) {
                fulfillmentGroupItemDetailService.archiveFulfillmentGroupItemDetails(
                        fulfillmentGroupService.findFulfillmentGroupById(fulfillmentGroup.getClonedId()), FulfillmentGroupItemDetailType.FULFILLED);
            } else {
                List<FulfillmentItemForm> forms = new ArrayList<>();
                for (FulfillmentGroupItem item : fulfillmentGroup.getFulfillmentGroupItems()) {
                    // The cloned id is used rather than the item's own id, as the claim steps do,
                    // so details attach to the item the processed one was copied from.
                    Long id = item.getClonedId();
                    int remainQuantity = item.getRemainQuantity();
                    // Units that hold a detail of the type already, given item by item through the
                    // item detail service, are not asked for again: the request takes the rest.
                    for (FulfillmentGroupItemDetail detail : fulfillmentGroupService.findFulfillmentGroupItemById(id)
                            .getFulfillmentGroupItemDetails(workflowType.getFulfillmentGroupItemDetailType())) {
                        remainQuantity -= detail.getQuantity();
                    }
                    // Items with nothing left to process are left out, so an item with remain
                    // quantity 0 gets no detail form.
                    if (remainQuantity > 0) {
                        FulfillmentItemForm form = new FulfillmentItemForm(id, remainQuantity);
                        forms.add(form);
                    }
                }
                // Receives an empty array when every item has a remain quantity of 0.
                fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetails(
                        workflowType.getFulfillmentGroupItemDetailType(),
                        forms.toArray(new FulfillmentItemForm[0]),
                        fulfillmentGroup.getOrder().getCustomer(),
                        null
                );
            }
        }
        // Returns null rather than a result status.
        return null;
    }

}
