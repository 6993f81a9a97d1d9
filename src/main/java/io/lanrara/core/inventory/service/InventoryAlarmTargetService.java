package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.domain.InventoryAlarmTarget;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import java.util.List;

/**
 * Keeps the skus customers wait for and, by batch, notifies their alarms once stock is back.
 */
public interface InventoryAlarmTargetService {

    void addInventoryAlarmTarget(Long skuId, InventoryAlarmMethodType methodType);

    InventoryAlarmTarget findInventoryAlarmTargetBySku(Long skuId);

    void remove(InventoryAlarmTarget inventoryAlarmTarget);

    /**
     * Removes by sku id, for callers that hold no target entity.
     */
    void removeInventoryAlarmTarget(Long skuId);

    Integer getCountInventoryAlarmTarget();

    List<InventoryAlarmTarget> getInventoryAlarmTargets(int pageSize, Long lastId);

    /**
     * Sends the alarms of waiting skus in one batch run instead of one at a time.
     */
    void notifyInventoryAlarmTargetByBatch();

    void updateSuccessInventoryAlarmTarget(List<Long> targetIds);
}
