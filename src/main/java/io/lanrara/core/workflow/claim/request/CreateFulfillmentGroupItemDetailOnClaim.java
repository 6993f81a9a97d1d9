/*
 * Records fulfillment group item details for a claim's items in both the cancel and the return
 * request processors. It picks a detail type from the claim's class and exchange flag. It then
 * turns each claim item into a form holding a fulfillment group item id and a quantity. All forms
 * go to the detail service in a single call, together with the placed order's customer and the
 * claim id. The annotation registers the same rollback handler for both processors.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;

/**
 * <pre>
 *
 * CreateFulfillmentGroupItemDetailOnClaim
 * 설명
 *  - 클레임 진행 시 생성되는 FulfillmentGroupItemDetail 처리
 *
 * </pre>
 */

@RegisterActivity(
        value = "rcmCreateFulfillmentGroupItemDetailOnClaim",
        activities = {
                @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 400, rollbackHandler = "rcmCreateFulfillmentGroupItemDetailOnClaimRollbackHandler"),
                @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 400, rollbackHandler = "rcmCreateFulfillmentGroupItemDetailOnClaimRollbackHandler")
        })
public class CreateFulfillmentGroupItemDetailOnClaim extends AbstractClaimActivity {

    public static final String STAGE = CreateFulfillmentGroupItemDetailOnClaim.class.getSimpleName();

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        ClaimOperationRequest request = context.getSeedData();
        new ClaimActivityState<>(STAGE, request.getTarget());

        /*
         * 생성 타입 정하기
         * Cancel, Returned, or Exchanged
         */
        FulfillmentGroupItemDetailType type;
        Claim claim = request.getClaim();
        // Any claim that is not a ClaimCancel is cast to ClaimReturn, so another Claim subtype
        // would fail with a ClassCastException. An exchange is a ClaimReturn with the exchange
        // flag set, so it gets EXCHANGED instead of RETURNED.
        if (claim instanceof ClaimCancel) {
            type = FulfillmentGroupItemDetailType.CANCELLED;
        } else {
            if (((ClaimReturn) claim).isClaimExchange()) {
                type = FulfillmentGroupItemDetailType.EXCHANGED;
            } else {
                type = FulfillmentGroupItemDetailType.RETURNED;
            }
        }

        /*
         * ClaimItems 을 ItemForm 객체로 변경
         */
        List<FulfillmentItemForm> forms = new ArrayList<>();
        // Claim items are not merged: two items on the same fulfillment group item with quantities
        // 2 and 1 give two forms, not one form of 3. The forms keep the claim's item order.
        for (ClaimItem item : claim.getClaimItems()) {
            FulfillmentGroupItem fgi = item.getFulfillmentGroupItem();
            // Each form takes the item's cloned id rather than its own id, which is the same id
            // IncrementInventory sends with its inventory items.
            Long fgiId = fgi.getClonedId();
            forms.add(new FulfillmentItemForm(fgiId, item.getQuantity()));
        }

        /*
         * FulfillmentGroupItemDetail 생성 서비스 호출
         */
        fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetails(type, forms.toArray(new FulfillmentItemForm[]{}), claim.getPlacedOrder().getCustomer(), claim.getId());

        return context;
    }
}
