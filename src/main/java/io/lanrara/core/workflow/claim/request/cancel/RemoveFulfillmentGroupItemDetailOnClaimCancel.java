/*
 * Detaches from their fulfillment group items every fulfillment group item detail found for the
 * claim being cancelled or rejected, then saves each affected fulfillment group once. The claim
 * comes from the workflow seed data. The group service used for saving is inherited from the base
 * activity. If no details exist, nothing is changed or saved.
 */
package io.lanrara.core.workflow.claim.request.cancel;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;

/**
 * Registered at the same priority on both the return-request-cancel and the return-reject
 * processors, so both paths run the same cleanup.
 */
@RegisterActivity(value = "removeFulfillmentGroupItemDetailOnClaimCancelActivity",
        activities = {
                @RegisterActivity.Activity(processor = "returnRequestCancelProcessor", priority = 300),
                @RegisterActivity.Activity(processor = "returnRejectProcessor", priority = 300)
        })
public class RemoveFulfillmentGroupItemDetailOnClaimCancel extends AbstractClaimActivity {


    public static final String STAGE = RemoveFulfillmentGroupItemDetailOnClaimCancel.class.getSimpleName();

    public static final String ROLLBACK_KEY = "FGI_DETAILS";

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        Claim claim = context.getSeedData().getClaim();
        Long claimId = claim.getId();
        //findFgItemDetail
        List<FulfillmentGroupItemDetail> details = fulfillmentGroupItemDetailService.getFulfillmentGroupItemDetailsByClaimId(claimId);
        List<FulfillmentGroup> fgs = new ArrayList<>();

        // A null or empty result skips all work, and the context is returned as it came in.
        if (CollectionUtils.isNotEmpty(details)) {

            for (FulfillmentGroupItemDetail detail : details) {
                // The owning group is read before the detail is removed, so that the group can
                // still be saved afterwards.
                FulfillmentGroup fg = detail.getFulfillmentGroupItem().getFulfillmentGroup();
                // The detail is only taken out of its item's collection here, and no delete call
                // is made on the detail itself. The change reaches storage only through the group
                // saves below.
                detail.getFulfillmentGroupItem().getFulfillmentGroupItemDetails().remove(detail);
                // The check uses equals, so each group is saved once however many details point
                // into it. Example: three details spread over two groups give two saves.
                if (!fgs.contains(fg)) {
                    fgs.add(fg);
                }
            }

            if (CollectionUtils.isNotEmpty(fgs)) {
                for (FulfillmentGroup fg : fgs) {
                    fulfillmentGroupService.save(fg);
                }
            }

        }
        return context;
    }
}
