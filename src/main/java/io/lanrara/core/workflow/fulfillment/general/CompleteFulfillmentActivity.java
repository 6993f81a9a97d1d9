/*
 * Closes each fulfillment workflow. It saves the group and runs the extension handlers'
 * completeFulfillmentProcess through the extension manager's proxy. When the workflow type carries
 * an endpoint type, it also raises a webhook event for the group and sends the matching customer
 * notification. Notification errors are caught and logged so they never fail the workflow, while
 * errors from the save, the handlers or the webhook are not caught here. It is registered on eight
 * processors, at 4000 for delivery and fulfill and at 3000 for the rest, the highest values among
 * the activities here.
 */
package io.lanrara.core.workflow.fulfillment.general;

import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.OrderItemGroupDTO;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.extension.FulfillmentExtensionHandler;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterActivity(
        value = "generalCompleteFulfillmentActivity",
        activities = {
                @RegisterActivity.Activity(processor = "fulfillmentApprove", priority = 3000),
                @RegisterActivity.Activity(processor = "fulfillmentCancel", priority = 3000),
                @RegisterActivity.Activity(processor = "fulfillmentDelivery", priority = 4000),
                @RegisterActivity.Activity(processor = "fulfillmentFulfill", priority = 4000),
                @RegisterActivity.Activity(processor = "fulfillmentReject", priority = 3000),
                @RegisterActivity.Activity(processor = "fulfillmentRequest", priority = 3000),
                @RegisterActivity.Activity(processor = "fulfillmentRevert", priority = 3000),
                @RegisterActivity.Activity(processor = "fulfillmentComplete", priority = 3000)
        }
)
public class CompleteFulfillmentActivity extends BaseFulfillmentActivity {

    private static final Logger log = LoggerFactory.getLogger(CompleteFulfillmentActivity.class);

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Override
    public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {
        FulfillmentSeed seed = context.getSeedData();
        FulfillmentWorkflowType workflowType = seed.getWorkflowType();
        FulfillmentGroup fulfillmentGroup = context.getSeedData().getFulfillmentGroup();
        // The group is saved before the handlers and the webhook run, so they work from the group
        // as this workflow left it.
        fulfillmentGroupService.save(fulfillmentGroup);
        ((FulfillmentExtensionHandler) extensionManager.getProxy()).completeFulfillmentProcess(workflowType, context);
        // Workflow types without an endpoint type raise no webhook and send no notification.
        if (workflowType.getEndpointType() != null) {
            WebhookCoreEvent
                    .event(workflowType.getEndpointType(), seed.getFulfillmentGroup())
                    .raise();
            sendReservedNotifications(workflowType, fulfillmentGroup);
        }
        return context;
    }

    protected void sendReservedNotifications(FulfillmentWorkflowType workflowType, FulfillmentGroup fulfillmentGroup) {
        try {
            // The endpoint type's type string is looked up as a notification template; a null
            // result, meaning no template matches, sends nothing.
            NotificationTemplateType notificationTemplateType = EnumTypeUtil.getEnumType(NotificationTemplateType.class, workflowType.getEndpointType().getType());
            if (notificationTemplateType != null) {
                Order order = fulfillmentGroup.getOrder();
                Customer customer = order.getCustomer();
                // For a customer that is not an active user, the order's email and phone are
                // copied onto the customer so the notification has contact details to go to.
                if (!customer.isActiveUser()) {
                    customer.setEmailAddress(order.getEmailAddress());
                    customer.setPhoneNumber(order.getPhoneNumber());
                }

                CustomerDTO dto = (CustomerDTO) customer.transform();
                OrderItemGroupDTO group = orderTranslateService.createOrderItemGroupDTO(fulfillmentGroup);

                Map<String, Object> vars = new HashMap<>();
                vars.put("customer", dto);
                // The template sees the customer under the key customer and the order item group
                // under the key fg.
                vars.put("fg", group);

                ReservedNotificationHelper.sendToCustomer(notificationTemplateType, dto, null, vars);
            }
        } catch (Exception e) {
            // Any failure, including a null order or customer, is only logged.
            log.error(ExceptionUtil.printException(e));
        }
    }

}
