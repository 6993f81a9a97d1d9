package io.lanrara.core.inventory.domain;

import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * A sku whose restock is awaited by customers; the batch notifies the sku's alarms once stock is
 * back and then marks the target sent.
 */
public interface InventoryAlarmTarget extends Serializable {

    Long getId();

    Sku getSku();

    void setSku(Sku sku);

    /**
     * True once the batch has notified the sku's alarms; until then the target is still pending.
     */
    Boolean isSent();

    void setSent(Boolean sent);

    InventoryAlarmMethodType getInventoryAlarmMethodType();

    void setInventoryAlarmMethodType(InventoryAlarmMethodType inventoryAlarmMethodType);
}
