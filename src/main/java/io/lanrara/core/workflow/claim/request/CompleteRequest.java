/*
 * Completes a claim in the cancel and return request processors after earlier activities have
 * built its records. A cancel claim marks its replaced order CLAIMED, refreshes the latest
 * versioned order, raises the cancel webhook, sends the cancellation notification and then calls
 * the extension post-process hook. Every other claim type is finished by the shared
 * return-completion routine in AbstractClaimActivity.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReplacedStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ClaimCancelEndpointType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.extension.ClaimProcessorExtensionHandler;

import org.dalnovan.common.workflow.ProcessContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterActivity(
        value = "completeRequestActivity",
        activities = {
                @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 800),
                @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 500)
        })
public class CompleteRequest extends AbstractClaimActivity {

    private static final Logger log = LoggerFactory.getLogger(CompleteRequest.class);

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        // Relies on the replaced order stored by CreateSubOrders and the refund estimate stored by
        // PrepareProcess, both registered with lower priorities in the cancel processor.
        if (context.getSeedData().getClaim().getClaimType().equals(ClaimType.CANCEL)) {
            final ReplacedOrder ro = context.getSeedData().getCreatedReplacedOrder();

            ro.setReplacedStatusType(ReplacedStatusType.CLAIMED);
            orderService.save(ro, false);

            // The last-claim flag comes from the refund estimate that PrepareProcess computed for
            // this same request.
            orderManagementService.refineLatestVersionedOrder(context.getSeedData().getCreatedReplacedOrder(),
                    context.getSeedData().getEstimateRefundDTO().isLastClaim());

            WebhookCoreEvent.event(ClaimCancelEndpointType.CLAIM_CANCELLED, context.getSeedData().getClaim()).raise();

            sendReservedNotifications(context, NotificationTemplateType.CLAIM_CANCELLED);

            // An exception from post-processing is printed and swallowed, and the returned status
            // is ignored, so the cancellation, webhook and notification stand either way.
            try {
                ((ClaimProcessorExtensionHandler) extensionManager.getProxy())
                        .postProcess(ClaimProcessorType.CANCEL_REQUEST, context.getSeedData());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return context;
        }

        // Return and exchange claims finish through the superclass with the return processor type
        // and the return-requested webhook endpoint.
        return super.executeReturnActivityComplete(context, ClaimProcessorType.RETURN_REQUEST, ClaimReturnEndpointType.CLAIM_RETURN_REQUESTED);
    }
}
