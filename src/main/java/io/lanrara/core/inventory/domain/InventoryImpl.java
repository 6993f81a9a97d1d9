/*
 * Holds a sku's on-hand quantity at a location and derives from it how much can still be ordered.
 * getOrderableQuantity subtracts the formula-read reserved quantity from the on-hand quantity and
 * floors the result at zero. changeQuantity checks and changes the on-hand quantity and returns
 * the signed change. A null quantity, reserved sum or archived flag is read as 0, 0 and false.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.OperationType;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.hibernate.annotations.Formula;

/**
 * Entity for the stock of one sku at one location. The reserved quantity is read by a formula over
 * the active, unarchived reserves of the row, so it follows reserve writes once they are flushed
 * and the inventory is read again.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY")
@AdminPresentationClass(friendlyName = "InventoryImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InventoryImpl implements Inventory {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryId", columnName = "INV_ID")
    protected Long id;

    /**
     * The sku is required and lazily loaded, and the REFRESH cascade means refreshing an inventory
     * also refreshes its sku.
     */
    @ManyToOne(targetEntity = SkuImpl.class, optional = false, fetch = FetchType.LAZY, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "SKU_ID")
    @IndexField
    @AdminPresentation(friendlyName = "InventoryImpl_Sku", order = 1000, prominent = true, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected Sku sku;

    /**
     * The location is required and, with no fetch type given, is loaded eagerly, unlike the sku.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "LOCATION_ID")
    @IndexField
    @AdminPresentation(friendlyName = "InventoryImpl_Location", order = 2000, prominent = true, gridOrder = 2000, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected Location location;

    /**
     * New entities start at 0, while a null read from the column is handled as 0 by
     * getOrderableQuantity and changeQuantity.
     */
    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "InventoryImpl_Quantity", order = 3000, prominent = true, gridOrder = 3000, requiredOverride = RequiredOverride.REQUIRED, defaultValue = "0")
    protected Integer quantity = 0;

    /**
     * Sums QUANTITY over this row's reserves where IS_ACTIVE is null or true and IS_ARCHIVED is
     * null or false, and coalesce gives 0 when none match. The value is computed when the entity
     * is loaded, so reserve changes made in memory are not reflected until a reload.
     */
    @Formula("(select coalesce(sum(r.QUANTITY), 0) from T_INVENTORY_RESERVE r where r.INV_ID = INV_ID "
            + "and (r.IS_ACTIVE is null or r.IS_ACTIVE = true) and (r.IS_ARCHIVED is null or r.IS_ARCHIVED = false))")
    @AdminPresentation(friendlyName = "InventoryImpl_ReservedQuantity", order = 4000, readOnly = true)
    protected Integer reservedQuantity;

    @Column(name = "IS_ARCHIVED")
    @AdminPresentation(excluded = true)
    protected Boolean archived = false;

    @Override
    public Integer getReservedQuantity() {
        return reservedQuantity == null ? 0 : reservedQuantity;
    }

    @Override
    public Integer getOrderableQuantity() {
        // For example, quantity 10 with 12 reserved gives -2, which max turns into 0; a null
        // quantity counts as 0.
        int orderable = (quantity == null ? 0 : quantity) - getReservedQuantity();
        return Math.max(orderable, 0);
    }

    @Override
    public int changeQuantity(OperationType operationType, int quantity) throws InventoryUnavailableException {
        int current = this.quantity == null ? 0 : this.quantity;
        // Any type other than DECREASE, null included, takes the adding branch.
        if (OperationType.DECREASE.equals(operationType)) {
            // The check is against on-hand stock, not orderable stock, so reserves do not block a
            // decrease. For example, current 5 with a request of 7 throws and leaves the quantity
            // at 5.
            if (current < quantity) {
                throw new InventoryUnavailableException("Not enough quantity. Request quantity is " + quantity
                        + " and inventory quantity is " + current + ". Inventory id is " + id);
            }
            this.quantity = current - quantity;
            // For example, current 10 decreased by 3 leaves 7 and returns -3.
            return -quantity;
        }
        // For example, current 10 increased by 4 leaves 14 and returns 4.
        this.quantity = current + quantity;
        return quantity;
    }

    @Override
    public Boolean isArchived() {
        // A null flag counts as not archived.
        return archived == null ? false : archived;
    }

    @Override
    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public void setSku(Sku sku) {
        this.sku = sku;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
