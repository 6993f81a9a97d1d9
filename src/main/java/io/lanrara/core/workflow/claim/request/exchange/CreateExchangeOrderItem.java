/*
 * Fills the exchange order with one price-overridden cart line per claim item, each for the claim
 * item's quantity at the claim item's amount. A pickup line that fails for lack of stock at the
 * return location is retried once as a shipment from the original location. Afterwards every
 * fulfillment group receives a default fulfillment option. Shipping groups without a shipping
 * override get a copy of the exchange address. The order is saved and written back to the seed
 * data.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.type.FulfillmentType;

@RegisterActivity(value = "rcmCreateExchangeOrderItemActivity",
        activities = @RegisterActivity.Activity(processor = "exchangeOrderCreate", priority = 200))
public class CreateExchangeOrderItem extends AbstractCreateExchangeOrderActivity {


    /**
     * Adds the cart lines to the exchange order by order id.
     */
    @Resource(name = "rcmCartOperationService")
    protected CartOperationService cartOperationService;

    /**
     * Supplies the default fulfillment option for each fulfillment type.
     */
    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;

    @Override
    public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {

        ClaimReturn claimReturn = context.getSeedData().getClaimReturn();
        context.getSeedData().getTarget();

        //Create Exchange Order Item
        ExchangeOrder exchangeOrder = context.getSeedData().getExchangeOrder();
        // The default option for the return's fulfillment type is applied to matching groups after the
        // items are added; other groups get the default option for their own type.
        FulfillmentOption fulfillmentOption = fulfillmentOptionService.getDefaultFulfillmentOption(claimReturn.getFulfillmentType());
        // Each claim item yields exactly one successful add, or the whole activity fails with a
        // WorkflowException.
        for (ClaimItem item : claimReturn.getClaimItems()) {
            FulfillmentGroupItem fgItem = item.getFulfillmentGroupItem();
            //build CartOperationForm by Sku
            OrderItem orderItem = fgItem.getOrderItem();


            // The claim item's quantity, not the whole fulfillment group item quantity.
            int quantity = item.getQuantity();
            // Assumes every claimed order item implements SkuAccessor, since the product, category
            // and SKU ids are read through it.
            SkuAccessor skuAccessor = (SkuAccessor) orderItem;
            Long categoryId = skuAccessor.getCategoryId();
            Long productId = skuAccessor.getProductId();
            Long skuId = skuAccessor.getSku().getId();
            CartOperationForm form = new CartOperationForm();
            form.setProductId(productId);
            form.setSkuId(skuId);
            form.setCategoryId(categoryId);
            form.setQuantity(quantity);
            // The retail and sale prices are both replaced with the claim item's amount, so the
            // exchanged line costs what was claimed. The message records the claim item id.
            form.setOverridePriceMessage("Due to ClaimItem. Id - "+item.getId());
            form.setOverrideRetailPrice(item.getItemAmount());
            form.setOverrideSalePrice(item.getItemAmount());
            form.setFulfillmentType(claimReturn.getFulfillmentType());
            Long originLocationId = fgItem.getFulfillmentGroup().getLocationId();
            // Pickup goes to the return location only when the return has one and its type is
            // PHYSICAL_PICKUP; every other case uses the original group's location. Example: a
            // pickup return with return location 7 and origin 3 uses 7, while a shipped return
            // uses 3.
            if (claimReturn.getReturnLocation() != null && claimReturn.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP)) {
                form.setLocationId(claimReturn.getReturnLocation().getId());
            } else {
                form.setLocationId(originLocationId);
            }

            try {
                // Each add returns the updated order, and the next iteration uses its id.
                exchangeOrder = (ExchangeOrder) cartOperationService.addCartItemWithPriceOverride(exchangeOrder.getId(),form,false);
            } catch (CartOperationException e) {
                e.printStackTrace();
                if(e.getErrorType().equals(CartOperationErrorType.NOT_ENOUGH_ITEM_QUANTITY)) {
                    // not enough stock at the pickup location: fall back to shipping from the original location
                    if(form.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP) && !form.getLocationId().equals(originLocationId)) {
                        form.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
                        form.setLocationId(originLocationId);
                        try {
                            exchangeOrder = (ExchangeOrder) cartOperationService.addCartItemWithPriceOverride(exchangeOrder.getId(),form,false);
                        } catch (CartOperationException ee) {
                            throw new WorkflowException(ee);
                        }
                        // Skips the rethrow below once the retry has succeeded. A failed retry is
                        // wrapped and thrown instead.
                        continue;
                    }
                }
                // Every other cart error, including a stock shortage at the origin itself, ends
                // the activity.
                throw new WorkflowException(e);
            }
        }

        // Groups matching the return's fulfillment type reuse the option fetched before the loop;
        // other groups, such as those created by the ship fallback, get their own type's default.
        for(FulfillmentGroup fg : exchangeOrder.getFulfillmentGroups()) {
            fg.setFulfillmentOption(fg.getType().equals(claimReturn.getFulfillmentType()) ? fulfillmentOption
                    : fulfillmentOptionService.getDefaultFulfillmentOption(fg.getType()));
            if(!fg.getShippingOverride() && fg.getType().equals(FulfillmentType.PHYSICAL_SHIP)) {
                // Each shipping group gets its own clone of the exchange address instead of
                // sharing one instance.
                fg.setAddress(claimReturn.getExchangeAddress().clone());
            }
        }

        // Saves once after all adds and group changes, and the result becomes the seed data's
        // exchange order.
        exchangeOrder = (ExchangeOrder) orderService.save(exchangeOrder,true);

        context.getSeedData().setExchangeOrder(exchangeOrder);


        return context;
    }




}
