package io.lanrara.core.inventory.dao;

import io.lanrara.core.inventory.domain.InventoryAlarm;

import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Data access for customers' restock alarms. The sku queries look only at alarms not sent yet.
 */
public interface InventoryAlarmDao {

    InventoryAlarm create();

    InventoryAlarm save(InventoryAlarm inventoryAlarm);

    Long getInventoryAlarmsCountBySku(Sku sku);

    /**
     * Unsent alarms of the sku in ascending id order, continuing after lastId; a null lastId
     * starts from the first.
     */
    List<InventoryAlarm> getInventoryAlarmsBySku(Sku sku, int pageSize, Long lastId);

    Long getInventoryAlarmsCount(Customer customer);

    /**
     * Offset paging over all of the customer's alarms, sent or not, newest first.
     */
    List<InventoryAlarm> getInventoryAlarms(Customer customer, int firstResult, int maxResults);

    void updateInventoryAlarmResult(List<Long> alarmIds, boolean sent);
}
