/*
 * Shared base for claim workflow steps that run on a ProcessContext carrying a
 * ClaimOperationRequest: it injects the order, claim, payment, fulfillment and translation
 * services that subclasses use, and offers three helpers. getClaimByClaimNumber loads the claim
 * named in the incoming request. executeReturnActivityComplete finishes a return step by raising a
 * webhook, sending a matching customer notification through sendReservedNotifications, and then
 * running extension post-processing. Both finishing helpers catch their own exceptions, so a
 * failure there does not propagate to the workflow.
 */
package io.lanrara.core.workflow.claim;

import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.ClaimItemGroupDTO;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.extension.ClaimProcessorExtensionHandler;
import io.lanrara.core.workflow.claim.extension.ClaimProcessorExtensionManager;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.profile.core.domain.Customer;

@Slf4j
public abstract class AbstractClaimActivity extends BaseActivity<ProcessContext<ClaimOperationRequest>> {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    /**
     * Its proxy is cast to ClaimProcessorExtensionHandler so that post-processing for a given
     * processor type can run after a return step.
     */
    @Resource(name = "rcmClaimProcessorExtensionManager")
    protected ClaimProcessorExtensionManager extensionManager;

    @Resource(name = "rcmFulfillmentService")
    protected FulfillmentService fulfillmentService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    /**
     * The steps run in a fixed order: webhook first, then notification, then post-processing. An
     * exception at any point skips the steps after it and is printed, and the context is returned
     * as it was.
     */
    protected ProcessContext<ClaimOperationRequest> executeReturnActivityComplete(ProcessContext<ClaimOperationRequest> context,
        ClaimProcessorType processorType, ClaimReturnEndpointType endpointType) {
        try {
            // The claim is cast to ClaimReturn, so this helper expects a return claim; with any
            // other claim type the cast throws, the catch below takes it, and no later step runs.
            WebhookCoreEvent.event(endpointType, (ClaimReturn) context.getSeedData().getClaim()).raise();
            // The notification template is looked up by the endpoint's type code; a null result
            // means the endpoint has no matching template, and no message is sent.
            NotificationTemplateType notificationTemplateType = EnumTypeUtil.getEnumType(NotificationTemplateType.class, endpointType.getType());
            if (notificationTemplateType != null) {
                sendReservedNotifications(context, notificationTemplateType);
            }

            ((ClaimProcessorExtensionHandler) extensionManager.getProxy()).postProcess(processorType, context.getSeedData());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    /**
     * find claim object with claim number
     *
     * @throws WorkflowException if can not find claim object
     */
    protected Claim getClaimByClaimNumber(ProcessContext<ClaimOperationRequest> context) throws WorkflowException {

        // A null claim number and a number with no stored claim raise the same
        // INVALID_CLAIM_NUMBER error, so callers cannot tell the two cases apart.
        String claimNumber = context.getSeedData().getClaimRequest().getClaimRequestDTO().getClaimNumber();
        if (claimNumber == null) {
            throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);
        }

        Claim claim = claimService.findClaimByClaimNumber(claimNumber);
        if (claim == null) {
            throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);
        }

        return claim;
    }

    /**
     * Builds the template variables "customer" and "claim" from the request's claim and its placed
     * order, then sends the chosen template to the customer; any error is logged, not thrown.
     */
    protected void sendReservedNotifications(ProcessContext<ClaimOperationRequest> context, NotificationTemplateType notificationTemplateType) {
        try {
            Claim claim = context.getSeedData().getClaim();
            ClaimItemGroupDTO claimDTO = this.orderTranslateService.translateClaim(claim);

            Customer customer = claim.getPlacedOrder().getCustomer();
            // For a customer who is not an active user, the order's email and phone are copied
            // onto the customer entity before it is transformed, so the message goes to the
            // contact given on the order; this changes the customer object itself.
            if (!customer.isActiveUser()) {
                customer.setEmailAddress(claim.getPlacedOrder().getEmailAddress());
                customer.setPhoneNumber(claim.getPlacedOrder().getPhoneNumber());
            }
            CustomerDTO dto = customer.transform();

            Map<String, Object> vars = new HashMap<String, Object>();
            vars.put("customer", dto);
            vars.put("claim", claimDTO);
            ReservedNotificationHelper.sendToCustomer(notificationTemplateType, dto, null, vars);
        } catch (Exception e) {
            log.error(ExceptionUtil.printException(e));
        }
    }
}
