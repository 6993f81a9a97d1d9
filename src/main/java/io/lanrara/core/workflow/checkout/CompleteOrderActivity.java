/*
 * Finishes checkout by running the registered order-submit extension handlers on the order and
 * adopting the order they return whenever they report handling it. It then raises an order webhook
 * event and sends a matching customer notification, both only when an endpoint type is found. The
 * outcome is reserved when cash on delivery is chosen on the seed or appears among the order's
 * payments, and submitted otherwise. Notification failures are logged and swallowed, so they do
 * not fail this step.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.OrderEndpointType;
import io.lanrara.core.workflow.checkout.extension.OrderSubmitExtensionHandler;
import io.lanrara.core.workflow.checkout.extension.OrderSubmitExtensionManager;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

@RegisterActivity(value = "completeOrderActivity",
        activities = {
                @RegisterActivity.Activity(processor = "checkout", priority = 10000, rollbackHandler = "blCompleteOrderRollbackHandler")
        }
)
public class CompleteOrderActivity extends BaseActivity<ProcessContext<CheckoutSeed>> implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(CompleteOrderActivity.class);

    protected ApplicationContext applicationContext;

    @Autowired
    protected OrderSubmitExtensionManager extensionManager;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        CheckoutSeed seed = context.getSeedData();

        // The cast needs the seed's order to be a PlacedOrder. The holder carries it into the
        // handlers, which may put another order into it.
        ExtensionResultHolder<PlacedOrder> erh = new ExtensionResultHolder().withResult((PlacedOrder) seed.getOrder());
        // The status type returned through the manager's proxy decides whether the holder's result
        // replaces the seed's order.
        ExtensionResultStatusType statusType = ((OrderSubmitExtensionHandler) extensionManager.getProxy())
                .postSubmitProcess(erh);

        // keep the order produced by the extension handlers when they handled it
        if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            seed.setOrder((Order) erh.getResult());
        }

        // The event and the notification share this endpoint type, and both see the order chosen
        // above.
        OrderEndpointType orderEndpointType = getOrderEndpointType(seed);
        if (orderEndpointType != null) {
            WebhookCoreEvent.event(orderEndpointType, (PlacedOrder) seed.getOrder()).raise();
            sendReservedNotifications(seed, orderEndpointType);
        }

        return context;
    }

    protected void sendReservedNotifications(CheckoutSeed seed, OrderEndpointType orderEndpointType) {
        try {
            // The endpoint type's code is looked up as a notification template. When no template
            // has that code, nothing is sent.
            NotificationTemplateType notificationTemplateType = (NotificationTemplateType) EnumTypeUtil.getEnumType(NotificationTemplateType.class, orderEndpointType.getType());
            if (notificationTemplateType != null) {
                PlacedOrder order = (PlacedOrder) seed.getOrder();
                Customer customer = seed.getOrder().getCustomer();
                // For a customer who is not an active user, the order's email and phone are first
                // copied onto the customer entity, so the DTO built next carries contact details
                // for the notification.
                if (!customer.isActiveUser()) {
                    customer.setEmailAddress(order.getEmailAddress());
                    customer.setPhoneNumber(order.getPhoneNumber());
                }
                CustomerDTO dto = (CustomerDTO) customer.transform();
                // The second argument is passed as false, and the result is exposed to the
                // template as "order" beside "customer".
                PlacedOrderDTO orderDTO = orderTranslateService.translatePlacedOrder(order, false);
                Map<String, Object> vars = new HashMap<>();
                vars.put("customer", dto);
                vars.put("order", orderDTO);

                ReservedNotificationHelper.sendToCustomer(notificationTemplateType, dto, null, vars);
            }
        } catch (Exception e) {
            log.error(ExceptionUtil.printException(e));
        }
    }

    private OrderEndpointType getOrderEndpointType(CheckoutSeed seed) {
        if (seed.getOrder() instanceof PlacedOrder) {
            // The seed's chosen payment type is checked first, then each recorded payment, with a
            // null payment list treated as empty. Example: a card payment plus one
            // cash-on-delivery payment gives ORDER_RESERVED.
            if (EnumTypeUtil.equals((EnumType) PaymentType.COD, (EnumType) seed.getPaymentType())) {
                return OrderEndpointType.ORDER_RESERVED;
            }
            for (OrderPayment orderPayment : CollectionUtils.emptyIfNull(seed.getOrder().getPayments())) {
                if (PaymentType.COD.equals(orderPayment.getType())) {
                    return OrderEndpointType.ORDER_RESERVED;
                }
            }
            return OrderEndpointType.ORDER_SUBMITTED;
        }
        // Null for any order that is not a PlacedOrder tells execute to skip both the webhook and
        // the notification.
        return null;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }


}
