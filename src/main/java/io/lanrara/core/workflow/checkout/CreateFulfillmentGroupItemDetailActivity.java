/*
 * Rebuilds the per-unit price breakdown of every fulfillment group item in the order at checkout.
 * For each item it discards the existing detail rows. It then writes either one detail carrying
 * the whole taxable amount when the quantity is one, or one detail per round that
 * MoneyUtil.rounding returns when splitting that amount over the remaining quantity. Every detail
 * is typed ORDER_SUBMITTED and copies the bundle-child flag of the item's order item. Each
 * fulfillment group is saved once its items are done.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.dto.RoundMoneyDTO;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.crm.rank.service.CustomerRankService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;

@RegisterActivity(value = "createFulfillmentGroupItemDetailActivity",
        activities = {
                @RegisterActivity.Activity(processor = "checkout", priority = 9000, rollbackHandler = "rcmCreateFulfillmentGroupItemDetailRollbackHandler")
        }
)
public class CreateFulfillmentGroupItemDetailActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    // Holds this class's fully qualified name.
    public static final String STAGE = CreateFulfillmentGroupItemDetailActivity.class.getName();

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        CheckoutSeed seed = context.getSeedData();
        Order order = seed.getOrder();

        // One type is used for every detail written in this run.
        FulfillmentGroupItemDetailType type = FulfillmentGroupItemDetailType.ORDER_SUBMITTED;

        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                // Clearing first keeps a repeated run from adding a second set of details to the
                // same item.
                if (CollectionUtils.isNotEmpty(item.getFulfillmentGroupItemDetails())) {
                    item.getFulfillmentGroupItemDetails().clear();
                }
                Boolean bundleItem = item.getOrderItem().isBundleChildOrderItem();
                // The details divide the item's taxable total, and each detail's amounts come from
                // it.
                Money totalItemAmount = item.getTotalItemTaxableAmount();
                // The branch is chosen on the item's quantity, while the split below divides by
                // its remaining quantity instead.
                if (item.getQuantity() == 1) {
                    FulfillmentGroupItemDetail detail = fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetail();
                    detail.setFulfillmentGroupItem(item);
                    detail.setQuantity(item.getQuantity());
                    detail.setBundleItem(bundleItem);
                    detail.setFulfillmentGroupItemDetailType(type);
                    // With a single unit, the unit price and the total are the same amount, and
                    // the priority is fixed at 1.
                    detail.setUnitPrice(totalItemAmount);
                    detail.setTotalItemAmount(totalItemAmount);
                    detail.setPriority(1);

                    item.getFulfillmentGroupItemDetails().add(detail);
                } else {
                    // Each round supplies its own quantity, unit price and total, which are copied
                    // unchanged into one detail.
                    List<RoundMoneyDTO> rounds = MoneyUtil.rounding(totalItemAmount, item.getRemainQuantity());
                    // Priorities start at the number of rounds and count up, so three rounds get
                    // 3, 4 and 5.
                    int priority = rounds.size();
                    for (RoundMoneyDTO dto : rounds) {
                        FulfillmentGroupItemDetail detail = fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetail();
                        detail.setFulfillmentGroupItem(item);
                        detail.setQuantity(dto.getQuantity());
                        detail.setBundleItem(bundleItem);
                        detail.setFulfillmentGroupItemDetailType(type);
                        detail.setUnitPrice(dto.getUnitPrice());
                        detail.setTotalItemAmount(dto.getTotalAmount());
                        detail.setPriority(priority);

                        item.getFulfillmentGroupItemDetails().add(detail);
                        priority++;
                    }
                }
            }
            // Each group is saved once, after all of its items have their new details.
            fulfillmentGroupService.save(fg);
        }
        return context;
    }


}
