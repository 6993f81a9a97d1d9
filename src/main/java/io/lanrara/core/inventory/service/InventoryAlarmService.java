package io.lanrara.core.inventory.service;

import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.core.inventory.domain.InventoryAlarm;

import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Customers' restock alarms on skus.
 */
public interface InventoryAlarmService {

    /**
     * Registers the customer's alarm on the sku, to be sent by the notification type to the
     * target (an address or a number).
     */
    InventoryAlarm addInventoryAlarm(Customer customer, Sku sku, NotificationType notificationType, String target);

    /**
     * The number of alarms on the sku not sent yet.
     */
    int getInventoryAlarmsCountBySku(Sku sku);

    /**
     * A page of the sku's alarms not sent yet, in id order after lastId when given.
     */
    List<InventoryAlarm> getInventoryAlarmsBySku(Sku sku, int pageSize, Long lastId);

    /**
     * Records the result of a send on the alarms.
     */
    void updateInventoryAlarmResult(List<Long> alarmIds, boolean sent);
}
