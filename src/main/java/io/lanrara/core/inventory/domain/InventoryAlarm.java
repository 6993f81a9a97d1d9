package io.lanrara.core.inventory.domain;

import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;

/**
 * A customer's request to be told, by the given notification type and target (an address or a
 * number), when a sku is back in stock, within an optional time of day window.
 */
public interface InventoryAlarm extends Serializable {

    Long getId();

    Customer getCustomer();

    void setCustomer(Customer customer);

    Sku getSku();

    void setSku(Sku sku);

    NotificationType getNotificationType();

    void setNotificationType(NotificationType notificationType);

    String getTarget();

    void setTarget(String target);

    /**
     * The window bounds are plain strings; nothing here parses or checks them.
     */
    String getStartTime();

    void setStartTime(String startTime);

    String getEndTime();

    void setEndTime(String endTime);

    /**
     * Written together with the sent flag when a send is tried.
     */
    LocalDateTime getSentAt();

    void setSentAt(LocalDateTime sentAt);

    /**
     * Null until a send was tried, then whether it succeeded.
     */
    Boolean getSent();

    void setSent(Boolean sent);
}
