/*
 * Maps one alarm target row: a required SKU, a sent flag and the alarm method, which is stored as
 * its type string. Callers pass and receive InventoryAlarmMethodType objects, and the accessors
 * convert them to and from the stored string. The named update marks a batch of targets as sent or
 * unsent by id in one statement.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;

/**
 * The named update writes the sent column for every id in the targetIds collection directly in the
 * database. Targets already loaded in the current persistence context keep their old sent value
 * until they are refreshed.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_ALARM_TARGET")
@NamedQueries(
        @NamedQuery(name = "BC_INVENTORY_ALARM_TARGET_SUCCESS",
                query = "UPDATE io.lanrara.core.inventory.domain.InventoryAlarmTarget target " +
                        "SET target.sent = :sent " +
                        "WHERE target.id in :targetIds")
        )
public class InventoryAlarmTargetImpl implements InventoryAlarmTarget {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryAlarmTarget", columnName = "ALARM_ID")
    protected Long id;

    /**
     * The SKU is required and is loaded eagerly with the target. Only refresh cascades, so the SKU
     * must already be persisted before the target is saved.
     */
    @ManyToOne(targetEntity = SkuImpl.class, optional = false, cascade = {CascadeType.REFRESH}, fetch = FetchType.EAGER)
    @JoinColumn(name = "SKU_ID", referencedColumnName = "SKU_ID")
    @IndexField
    protected Sku sku;

    @Column(name = "IS_SENT")
    @IndexField
    protected Boolean sent = false;

    @Column(name = "METHOD_TYPE")
    @IndexField
    protected String inventoryAlarmMethodType;

    @Override
    public Boolean isSent() {
        // A null column reads as false here, while getSent returns the raw value, which can be
        // null.
        return this.sent == null ? false : this.sent;
    }

    @Override
    public InventoryAlarmMethodType getInventoryAlarmMethodType() {
        // A null stored string stays null and is not looked up. Any other value is resolved
        // through InventoryAlarmMethodType.getInstance.
        return this.inventoryAlarmMethodType == null ? null : (InventoryAlarmMethodType) InventoryAlarmMethodType.getInstance(InventoryAlarmMethodType.class, this.inventoryAlarmMethodType);
    }

    @Override
    public void setInventoryAlarmMethodType(InventoryAlarmMethodType inventoryAlarmMethodType) {
        // Only the type string is kept, so the getter looks the type up again on each call instead
        // of returning the object passed in.
        this.inventoryAlarmMethodType  = inventoryAlarmMethodType == null ? null : inventoryAlarmMethodType.getType();
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Sku getSku() {
        return this.sku;
    }

    public Boolean getSent() {
        return this.sent;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setSku(final Sku sku) {
        this.sku = sku;
    }

    @Override
    public void setSent(final Boolean sent) {
        this.sent = sent;
    }
}
