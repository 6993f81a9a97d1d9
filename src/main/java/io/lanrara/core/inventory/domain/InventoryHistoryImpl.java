/*
 * Holds one record of an inventory quantity change. It stores the inventory and the requesting
 * service as plain ids, then the quantity before the change, the quantity asked for and the
 * quantity actually changed, and a manage type. The manage type is kept as a string column and
 * converted to and from InventoryManageType through EnumTypeUtil, so callers only see the typed
 * value.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.service.type.InventoryManageType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;

/**
 * With JOINED inheritance, any subclass adds its own table, joined to T_INVENTORY_HISTORY by
 * primary key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_HISTORY")
@AdminPresentationClass(friendlyName = "InventoryHistoryImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InventoryHistoryImpl implements InventoryHistory {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryHistoryId", columnName = "INV_FUL_ID")
    protected Long id;

    /**
     * This is a raw id rather than a mapped relationship, so the mapping neither loads nor checks
     * the inventory row when the record is read or saved.
     */
    @Column(name = "INV_ID")
    protected Long inventoryId;

    /**
     * The requesting service is also a raw id, with no relationship behind it.
     */
    @Column(name = "REQUESTED_ID")
    protected Long requestedServiceId;

    /**
     * The three quantity columns are set separately, and no method here derives one from another
     * or checks them against each other.
     */
    @Column(name = "PREV_QUANTITY")
    protected Integer previousQuantity;

    @Column(name = "REQ_QUANTITY")
    protected Integer requestedQuantity;

    @Column(name = "CHANGED_QUANTITY")
    protected Integer changedQuantity;

    @Column(name = "MANAGE_TYPE")
    protected String inventoryManageType;

    @Override
    public InventoryManageType getInventoryManageType() {
        // The stored string is turned back into a typed value through EnumTypeUtil on every call,
        // so changes to the string column show up on the next read.
        return (InventoryManageType) EnumTypeUtil.getEnumType(InventoryManageType.class, this.inventoryManageType);
    }

    @Override
    public void setInventoryManageType(InventoryManageType inventoryManageType) {
        // Only the type string returned by EnumTypeUtil.getType is persisted, not the object
        // passed in.
        this.inventoryManageType = EnumTypeUtil.getType(inventoryManageType);
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Long getInventoryId() {
        return this.inventoryId;
    }

    @Override
    public Long getRequestedServiceId() {
        return this.requestedServiceId;
    }

    @Override
    public Integer getPreviousQuantity() {
        return this.previousQuantity;
    }

    @Override
    public Integer getRequestedQuantity() {
        return this.requestedQuantity;
    }

    @Override
    public Integer getChangedQuantity() {
        return this.changedQuantity;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setInventoryId(final Long inventoryId) {
        this.inventoryId = inventoryId;
    }

    @Override
    public void setRequestedServiceId(final Long requestedServiceId) {
        this.requestedServiceId = requestedServiceId;
    }

    @Override
    public void setPreviousQuantity(final Integer previousQuantity) {
        this.previousQuantity = previousQuantity;
    }

    @Override
    public void setRequestedQuantity(final Integer requestedQuantity) {
        this.requestedQuantity = requestedQuantity;
    }

    @Override
    public void setChangedQuantity(final Integer changedQuantity) {
        this.changedQuantity = changedQuantity;
    }
}
