package io.lanrara.common.notification.service;

import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFuture;

/**
 * Sends the reserved notification templates: to a customer (by e-mail and by SMS, for each address
 * the customer has) or to one given target. The template alias is the channel in lower case, an
 * underscore and the template type in lower case (as the inventory alarm's "email_inventoryAlarm"),
 * and the endpoint type is the template type. reservedAt (null for now) is when the gateway sends.
 */
@Component("rcmReservedNotificationHelper")
public class ReservedNotificationHelper {

    /**
     * Static so the static send methods can reach the Spring bean; it stays null until init has
     * run.
     */
    private static NotifyService notifyService;

    @Resource(name = "rcmNotifyService")
    protected NotifyService injectedNotifyService;

    /**
     * Copies the injected bean into the static field once the container has set it.
     */
    @PostConstruct
    public void init() {
        setNotifyService(injectedNotifyService);
    }

    protected static void setNotifyService(NotifyService service) {
        notifyService = service;
    }

    /**
     * Sends the template to the customer's e-mail address and phone number (each when present).
     */
    public static List<ListenableFuture<Boolean>> sendToCustomer(NotificationTemplateType templateType, CustomerDTO customer,
                                                                 LocalDateTime reservedAt, Map<String, Object> vars) {
        List<ListenableFuture<Boolean>> results = new ArrayList<>();
        if (customer == null) {
            return results;
        }
        // E-mail comes first and SMS second in the returned list; a customer with neither address
        // gets an empty list.
        if (StringUtils.isNotBlank(customer.getEmailAddress())) {
            results.add(sendToSpecifiedTarget(templateType, NotificationType.EMAIL, customer.getFullName(),
                    customer.getEmailAddress(), customer.getSiteDiscriminator(), reservedAt, vars));
        }
        if (StringUtils.isNotBlank(customer.getPhoneNumber())) {
            results.add(sendToSpecifiedTarget(templateType, NotificationType.SMS, customer.getFullName(),
                    customer.getPhoneNumber(), customer.getSiteDiscriminator(), reservedAt, vars));
        }
        return results;
    }

    /**
     * Sends the template over the channel to the one target.
     */
    public static ListenableFuture<Boolean> sendToSpecifiedTarget(NotificationTemplateType templateType, NotificationType notificationType,
                                                                  String name, String target, Long siteId,
                                                                  LocalDateTime reservedAt, Map<String, Object> vars) {
        // Calls made before the bean is initialised, or outside a Spring context, fail here rather
        // than with a NullPointerException further on.
        if (notifyService == null) {
            throw new IllegalStateException("rcmNotifyService is not ready");
        }
        // With channel type "EMAIL" and template alias "inventoryAlarm" the alias is
        // "email_inventoryAlarm"; only the channel part is lower-cased here.
        MessageDTO message = new MessageDTO(notificationType, siteId)
                .withRecipient(notificationType, name, target)
                .withTemplateAlias(notificationType.getType().toLowerCase() + "_" + templateType.getTemplateAlias())
                .withEndpointType(templateType.getType())
                .withReservedAt(reservedAt)
                .addModelMap(vars);
        return notifyService.notify(message);
    }
}
