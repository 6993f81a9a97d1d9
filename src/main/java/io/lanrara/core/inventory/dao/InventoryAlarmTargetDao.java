package io.lanrara.core.inventory.dao;

import io.lanrara.core.inventory.domain.InventoryAlarmTarget;

import java.util.List;

/**
 * Data access for inventory alarm targets. Counting and paging look only at targets not sent yet.
 */
public interface InventoryAlarmTargetDao {

    InventoryAlarmTarget create();

    void persist(InventoryAlarmTarget target);

    InventoryAlarmTarget merge(InventoryAlarmTarget target);

    void remove(InventoryAlarmTarget target);

    /**
     * The oldest target of the sku, sent or not; null when there is none.
     */
    InventoryAlarmTarget findInventoryAlarmTargetBySku(Long skuId);

    /**
     * Counts only targets that have not been sent yet.
     */
    Long getCountInventoryAlarmTarget();

    /**
     * A page of unsent targets in id order, after lastId when given.
     */
    List<InventoryAlarmTarget> getInventoryAlarmTargets(int pageSize, Long lastId);

    /**
     * Marks the targets sent; an empty or null list does nothing.
     */
    void updateSuccessInventoryAlarmTarget(List<Long> targetIds);
}
