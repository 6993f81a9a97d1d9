package io.lanrara.core.inventory.domain;

import io.lanrara.core.inventory.service.type.InventoryManageType;

import java.io.Serializable;

/**
 * One change of an inventory's quantity: the quantity before, the requested one and the change
 * applied, with the kind of change and the id of the record that caused it.
 */
public interface InventoryHistory extends Serializable {

    Long getId();

    /**
     * Kept as a plain id, not as a link to the entity.
     */
    Long getInventoryId();

    void setInventoryId(Long inventoryId);

    /**
     * Id of the record that caused the change; the manage type tells which kind of record it is.
     */
    Long getRequestedServiceId();

    void setRequestedServiceId(Long requestedServiceId);

    Integer getPreviousQuantity();

    void setPreviousQuantity(Integer previousQuantity);

    Integer getRequestedQuantity();

    void setRequestedQuantity(Integer requestedQuantity);

    Integer getChangedQuantity();

    void setChangedQuantity(Integer changedQuantity);

    InventoryManageType getInventoryManageType();

    void setInventoryManageType(InventoryManageType inventoryManageType);
}
