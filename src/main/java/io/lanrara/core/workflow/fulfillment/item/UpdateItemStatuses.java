/*
 * Splits the requested quantity of each fulfillment item into new child details of the seed's
 * status type, taken from the parent details that still have quantity free. It then saves each
 * fulfillment group. The items come from getTargetItems grouped by fulfillment group. The
 * successful items are written back to the seed for the later activities, SetRewardAmount and
 * CompleteUpdateItemStatuses. When a rollback handler is configured and is not registered
 * automatically, the saved item IDs for each group are recorded as rollback state under STAGE. Any
 * failure during the split or the save ends the activity with a FulfillmentManagementException.
 */
package io.lanrara.core.workflow.fulfillment.item;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentManagementErrorType;
import io.lanrara.core.fulfillment.service.exception.FulfillmentManagementException;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.core.workflow.fulfillment.item.extension.UpdateFulfillmentItemStatusExtensionManager;
import io.lanrara.core.workflow.state.FulfillmentItemActivityState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.springframework.transaction.PlatformTransactionManager;

@RegisterActivity(value = "updateItemStatuses", activities = {
        @RegisterActivity.Activity(
                processor = "fulfillmentItemDetail",
                priority = 2000,
                rollbackHandler = "rcmUpdateItemStatusRollbackHandler"
        )
})
public class UpdateItemStatuses extends AbstractFulfillmentItemUpdateActivity {

    // The key under which this activity's rollback state is stored in the state configurations.
    public static String STAGE = UpdateItemStatuses.class.getName();

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Resource(name = "rcmUpdateFulfillmentItemStatusExtensionManager")
    protected UpdateFulfillmentItemStatusExtensionManager extensionManager;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Override
    public ProcessContext<FulfillmentItemSeed> execute(ProcessContext<FulfillmentItemSeed> context) throws Exception {

        Map<FulfillmentGroup, List<FulfillmentItemForm>> targets = getTargetItems(context);

        // Holds the saved item IDs for each group, and is used only to build the rollback state.
        Map<FulfillmentGroup, List<Long>> successTargets = new HashMap<>();

        FulfillmentGroupItemDetailType type = ((FulfillmentItemSeed) context.getSeedData()).getFulfillmentGroupItemDetailType();
        Long claimId = ((FulfillmentItemSeed) context.getSeedData()).getClaimId();

        // A flat list of every item that got new details, across all groups, which is handed to
        // the seed below.
        List<FulfillmentGroupItem> succeed = new ArrayList<>();

        // Every exception in this loop, including OVERFLOW_AVAILABLE_QUANTITY from createDetails,
        // comes out as ERROR_DURING_SAVE_ITEMS. Groups saved before the failing one are not undone
        // here, and no rollback state is registered for them.
        try {
            for(Map.Entry<FulfillmentGroup, List<FulfillmentItemForm>> entry : targets.entrySet()) {
                FulfillmentGroup fg = entry.getKey();
                List<FulfillmentItemForm> items = entry.getValue();
                List<Long> successTargetIds = new ArrayList<>();
                for(FulfillmentItemForm form : items) {
                    FulfillmentGroupItem item = form.getFulfillmentGroupItem();
                    Integer quantity = form.getQuantity();
                    // The same item is returned with its new child details added to its detail
                    // list.
                    item = createDetails(type, item, quantity, claimId);
                    successTargetIds.add(item.getId());
                    succeed.add(item);
                }
                // Each group is saved once, after all of its items have their new details.
                fulfillmentGroupService.save(fg);
                successTargets.put(fg, successTargetIds);
            }
        } catch (Exception ex) {
            throw new FulfillmentManagementException(FulfillmentManagementErrorType.ERROR_DURING_SAVE_ITEMS)
                    .withError(new ErrorDTO(ex));
        }
        // An empty target map saves nothing, and that is reported as NO_SAVED_ITEMS.
        if(MapUtils.isEmpty(successTargets)) {
            throw new FulfillmentManagementException(FulfillmentManagementErrorType.NO_SAVED_ITEMS);
        }
        ((FulfillmentItemSeed) context.getSeedData()).withSuccessTargetItems(succeed);

        // Rollback state is registered here only when a handler exists and automatic registration
        // is off. It carries the seed and the saved item IDs for each group.
        if(rollbackHandler != null) {
            if(!getAutomaticallyRegisterRollbackHandler()) {

                FulfillmentItemActivityState<FulfillmentItemSeed> rollbackState = new FulfillmentItemActivityState<>(STAGE, context.getSeedData());
                rollbackState.setTargetItems(successTargets);
                getStateConfigurations().put(STAGE, rollbackState);

                ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
            }
        }

        return context;
    }


    // The Integer quantity is unboxed when passed on, so a null quantity throws and is wrapped as
    // ERROR_DURING_SAVE_ITEMS by execute.
    private FulfillmentGroupItem createDetails(FulfillmentGroupItemDetailType type, FulfillmentGroupItem item, Integer quantity, Long claimId) throws FulfillmentManagementException{
        // The parent candidates are whatever the item reports as parent details for the requested
        // type. Their list order decides which parent is used up first.
        List<FulfillmentGroupItemDetail> submittedList = item.getParentFulfillmentGroupItemDetails(type);
        return createDetails(submittedList, item, type,  quantity, claimId);
    }
    // Spends the requested quantity across the parent details in list order, each parent giving
    // only what its children of the exclusive types have not taken yet. For example, a request of
    // 5 with parents holding 3 and 4 adds a child of 3 from the first, then a child of 2 from the
    // second. If every parent is used up first, the children split off for the request are taken
    // back and OVERFLOW_AVAILABLE_QUANTITY is thrown.
    private FulfillmentGroupItem createDetails(List<FulfillmentGroupItemDetail> origins, FulfillmentGroupItem item, FulfillmentGroupItemDetailType type,  int requestQuantity, Long claimId) throws FulfillmentManagementException {
        // The size before any additions, so that a failed request can remove exactly the children
        // it added.
        int before = item.getFulfillmentGroupItemDetails().size();
        for(FulfillmentGroupItemDetail detail : origins) {
            int left = getLeftQuantity(item, type, detail);
            // 처리되서 넘어온 상태에서 quantity 가 0보다 클 때만 수행하자...
            if(left > 0) {

                // This parent can cover all that is still requested, so a single child ends the
                // split.
                if(left >= requestQuantity) {
                    FulfillmentGroupItemDetail subDetail = getSubFulfillmentGroupItemDetail(item, type, detail, claimId);

                    subDetail.arrangePricesByQuantity(requestQuantity);
                    item.getFulfillmentGroupItemDetails().add(subDetail);
                    return item;

                } else {
                    // The parent cannot cover the request, so what it has left goes into a child
                    // and the remainder is carried on to the next parent.
                    requestQuantity -= left;
                    FulfillmentGroupItemDetail subDetail = getSubFulfillmentGroupItemDetail(item, type, detail, claimId);
                    subDetail.arrangePricesByQuantity(left);
                    item.getFulfillmentGroupItemDetails().add(subDetail);
                }
            }
        }
        // 요청 수량이 처리 가능한 수량을 초과함
        item.getFulfillmentGroupItemDetails().subList(before, item.getFulfillmentGroupItemDetails().size()).clear();
        throw new FulfillmentManagementException(FulfillmentManagementErrorType.OVERFLOW_AVAILABLE_QUANTITY);
    }

    // The parent's quantity less what its children of the types exclusive with the requested one
    // (FULFILLED and CANCELLED under ORDER_SUBMITTED) hold already.
    private int getLeftQuantity(FulfillmentGroupItem item, FulfillmentGroupItemDetailType type, FulfillmentGroupItemDetail parent) {
        // For example, a parent of 5 that already has a FULFILLED child of 2 has 3 left for a
        // request of that type.
        int left = parent.getQuantity();
        for(FulfillmentGroupItemDetail child : item.getFulfillmentGroupItemDetails()) {
            if(child.getParentFulfillmentGroupItemDetail() != null && child.getParentFulfillmentGroupItemDetail().equals(parent)
                    && ArrayUtils.contains(type.getExceptionalTypes(), child.getFulfillmentGroupItemDetailType())) {
                left -= child.getQuantity();
            }
        }
        return left;
    }

    private FulfillmentGroupItemDetail getSubFulfillmentGroupItemDetail(FulfillmentGroupItem item, FulfillmentGroupItemDetailType type, FulfillmentGroupItemDetail detail, Long claimId) {
        // The child takes its parent's unit price and bundle item. Its quantity and prices are set
        // afterwards by arrangePricesByQuantity.
        FulfillmentGroupItemDetail subDetail = fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetail();
        subDetail.setParentFulfillmentGroupItemDetail(detail);
        subDetail.setFulfillmentGroupItemDetailType(type);
        subDetail.setUnitPrice(detail.getUnitPrice());
        // The child's priority is its position after the current details: with 3 details it gets
        // priority 4. Each child is added right after it is created, so the next one gets 5.
        subDetail.setPriority(item.getFulfillmentGroupItemDetails().size() + 1);

        subDetail.setBundleItem(detail.getBundleItem());


        subDetail.setFulfillmentGroupItem(item);
        // The claim ID is set only when the seed has one.
        if(claimId != null) subDetail.setClaimId(claimId);
        return subDetail;
    }


    // Groups the map's items by their fulfillment group and drops duplicates. The Integer values
    // are not used.
    protected Map<FulfillmentGroup, List<FulfillmentGroupItem>> getFulfillmentGroupItemsToMap(Map<FulfillmentGroupItem, Integer> fgItems) {
        Map<FulfillmentGroup, List<FulfillmentGroupItem>> targets = new HashMap<>();
        for (Map.Entry<FulfillmentGroupItem, Integer> entry : fgItems.entrySet()) {
            FulfillmentGroupItem item = entry.getKey();
            FulfillmentGroup fg = item.getFulfillmentGroup();

            List<FulfillmentGroupItem> items;
            if (targets.containsKey(fg)) {
                items = targets.get(fg);
                if (!items.contains(item)) items.add(item);
            } else {
                items = new ArrayList<>();
                items.add(item);
            }
            targets.put(fg, items);
        }
        return targets;
    }
}
