/*
 * Sets reward amounts on the COMPLETED details of the items that a COMPLETED status update has
 * just succeeded on, and saves the groups that own them. It reads the success target items that
 * UpdateItemStatuses puts on the seed. For each item it looks up the order's additional reward
 * info, the customer's rank and the item's valid SKU, then asks OrderService for the amount of
 * each COMPLETED detail. Only positive amounts are written, and each fulfillment group that
 * received at least one is saved once at the end.
 */
package io.lanrara.core.workflow.fulfillment.item;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.dto.AdditionalRewardInfo;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.core.workflow.fulfillment.item.extension.UpdateFulfillmentItemStatusExtensionManager;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.service.CustomerRankService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.transaction.PlatformTransactionManager;

@RegisterActivity(value= "setRewardAmount", activities = {
        @RegisterActivity.Activity(
                processor = "fulfillmentItemDetail",
                priority = 3000
        )
})
public class SetRewardAmount extends AbstractFulfillmentItemUpdateActivity {

    public static String STAGE = SetRewardAmount.class.getName();

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Resource(name = "rcmUpdateFulfillmentItemStatusExtensionManager")
    protected UpdateFulfillmentItemStatusExtensionManager extensionManager;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Override
    public ProcessContext<FulfillmentItemSeed> execute(ProcessContext<FulfillmentItemSeed> context) throws Exception {
        FulfillmentItemSeed seed = (FulfillmentItemSeed) context.getSeedData();
        // Every type other than COMPLETED passes through with no changes.
        if(seed.getFulfillmentGroupItemDetailType().equals(FulfillmentGroupItemDetailType.COMPLETED)) {
            // Reward info is looked up once per order ID and reused for the other items of that
            // order. The LRU map holds 10 orders, so with more than 10 orders an evicted order's
            // info is fetched again.
            Map<Long, AdditionalRewardInfo> cached = new EfficientLRUMap(10);
            // Read once and reused for every order whose info is fetched in this run.
            boolean adjustRewardProportion = orderService.isAdjustRewardProportionByPaymentType();
            // A list of groups to save, with no duplicates, so a group whose items got several
            // rewards is saved only once.
            List<FulfillmentGroup> saveFgs = new ArrayList<>();
            // A null success list means nothing to do.
            for(FulfillmentGroupItem item : CollectionUtils.emptyIfNull(seed.getSuccessTargetItems())) {
                OrderItem orderItem = item.getOrderItem();
                Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);
                Order order = orderItem.getOrder();
                AdditionalRewardInfo info = cached.get(order.getId());
                if(info == null) {
                    info = orderService.getAdditionalRewardInfo(order, adjustRewardProportion);
                    cached.put(order.getId(), info);
                }

                Customer customer = order.getCustomer();

                // The rank is fetched for every item, even when the customer is the same.
                CustomerRank rank = customerRankService.getCustomerRank(customer.getId(), null);
                for(FulfillmentGroupItemDetail detail : item.getFulfillmentGroupItemDetails()) {
                    // Every COMPLETED detail of the item is priced here, not only the ones this
                    // run created, so an older COMPLETED detail can have its reward set again.
                    if(detail.getFulfillmentGroupItemDetailType().equals(FulfillmentGroupItemDetailType.COMPLETED)) {
                        // calculate
                        Money rewardAmount = orderService.getRewardAmount(customer, rank, sku, detail.getTotalItemAmount(), detail.getQuantity(), info.getPercentage());
                        // A zero or negative amount leaves the detail's reward as it was and does
                        // not mark the group for saving.
                        if(rewardAmount.greaterThan(Money.ZERO)) {
                            detail.setRewardAmount(rewardAmount);
                            if(!saveFgs.contains(item.getFulfillmentGroup())) {
                                saveFgs.add(item.getFulfillmentGroup());
                            }
                        }
                    }
                }
            }
            if(saveFgs.size() > 0) {
                for (FulfillmentGroup fg : saveFgs) {
                    // Only groups that had at least one reward set are saved.
                    fulfillmentGroupService.save(fg);
                }
            }
        }

        return context;
    }
}
