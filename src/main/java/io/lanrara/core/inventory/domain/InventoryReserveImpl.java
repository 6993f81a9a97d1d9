/*
 * Records stock held against one inventory for a fulfillment group item and order, with a
 * quantity, a reserve type string and confirmed, active and archived flags. Rows live in a
 * second-level cache region, and lifecycle events go to InventoryReserveEntityListener. A named
 * query counts the reserves for one inventory. The boolean accessors map nulls to defaults, and
 * isActive combines the active and archived flags into the one test of whether a reserve still
 * counts.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.inventory.service.listener.InventoryReserveEntityListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * NONSTRICT_READ_WRITE caching does not lock cache entries during updates. Another transaction can
 * therefore briefly read a stale reserve from the blInventoryReserveElements region.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_RESERVE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blInventoryReserveElements")
@NamedQueries(
        {
                // The count takes every reserve row for the inventory, whatever its active,
                // archived or confirmed flags. It is not a count of only the reserves that
                // currently hold stock.
                @NamedQuery(name = "BC_COUNT_INVENTORY_RESERVE_FROM_INVENTORY",
                        query = "SELECT count(ir) FROM io.lanrara.core.inventory.domain.InventoryReserveImpl ir " +
                                "WHERE ir.inventory.id = :inventoryId"),
        }
)
@EntityListeners(value = {InventoryReserveEntityListener.class})
@AdminPresentationClass(friendlyName = "InventoryReserveImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InventoryReserveImpl implements InventoryReserve {

    // The id comes from the named IdOverrideTableGenerator, configured with this entity's segment
    // value and entity name, and is stored in the INV_FUL_ID column.
    @Id
    @GeneratedValue(generator="InventoryReserveId")
    @GenericGenerator(
            name="InventoryReserveId",
            strategy="org.dalnovan.common.persistence.IdOverrideTableGenerator",
            parameters = {
                    @Parameter(name="segment_value", value="InventoryReserveImpl"),
                    @Parameter(name="entity_name", value="io.lanrara.core.inventory.domain.InventoryReserveImpl")
            }
    )
    @Column(name = "INV_FUL_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    // The inventory is required and lazy, so it is only loaded when the object from getInventory
    // is first used. That access needs an open session.
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = InventoryImpl.class, optional = false)
    @JoinColumn(name = "INV_ID")
    @IndexField
    @AdminPresentation(friendlyName = "InventoryReserveImpl_Inventory", prominent = true, order = 1000, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup
    protected Inventory inventory;

    // The fulfillment group item and the order are plain ids, not mapped relationships, so the
    // mapping neither loads nor checks those rows.
    @Column(name = "FG_ITEM_ID")
    @IndexField
    @AdminPresentation(friendlyName = "InventoryReserveImpl_ReservementGroupItem", prominent = true, order = 1000, gridOrder = 1000)
    protected Long fulfillmentGroupItemId;

    @Column(name = "ORDER_ID")
    @IndexField
    protected Long orderId;

    // The quantity has no initializer, so a reserve built in code has a null quantity until
    // setQuantity is called.
    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "InventoryReserveImpl_Quantity", order = 3000, prominent = true, requiredOverride = RequiredOverride.REQUIRED, gridOrder = 3000, defaultValue = "0")
    protected Integer quantity;

    @Column(name = "RESERVE_TYPE")
    @AdminPresentation(friendlyName = "InventoryReserveImpl_ReserveType", helpText = "InventoryReserveImpl_HelpText_ReserveType", order = 4000,
            prominent = true, requiredOverride = RequiredOverride.REQUIRED, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "io.lanrara.core.inventory.service.type.ReserveType", gridOrder = 4000,
            defaultValue = "0", readOnly = true)
    protected String reserveType;

    // The flag starts false for new objects, and a null read from the database is reported as
    // false by isConfirmed.
    @Column(name = "IS_CONFIRMED")
    @IndexField
    @AdminPresentation(friendlyName = "InventoryReserveImpl_Perform", tooltip = "InventoryReserveImpl_Perform_Tooltip", order = 5000,
            prominent = true, requiredOverride = RequiredOverride.REQUIRED, gridOrder = 5000, defaultValue = "0", readOnly = true, excluded = true)
    protected Boolean confirmed = false;

    // Soft-delete state: only active, unarchived reserves hold stock.
    @Column(name = "IS_ACTIVE")
    @AdminPresentation(excluded = true)
    protected Boolean active = true;

    @Column(name = "IS_ARCHIVED")
    @AdminPresentation(excluded = true)
    protected Boolean archived = false;

    @Override
    public Boolean isActive() {
        // A null active counts as active, but archived always wins. For example, active null with
        // archived null gives true, active true with archived true gives false, and active false
        // gives false whatever archived holds.
        return (this.active == null || this.active) && !isArchived();
    }

    @Override
    public void setActive(final Boolean active) {
        this.active = active;
    }

    @Override
    public Boolean isArchived() {
        // A null archived flag counts as not archived, so rows without a value stay eligible in
        // isActive.
        return this.archived != null && this.archived;
    }

    @Override
    public void setArchived(final Boolean archived) {
        this.archived = archived;
    }

    @Override
    public Boolean isConfirmed() {
        return this.confirmed == null ? false : this.confirmed;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Inventory getInventory() {
        return this.inventory;
    }

    @Override
    public Long getFulfillmentGroupItemId() {
        return this.fulfillmentGroupItemId;
    }

    @Override
    public Long getOrderId() {
        return this.orderId;
    }

    @Override
    public Integer getQuantity() {
        return this.quantity;
    }

    // This returns the raw stored string. No type conversion is applied, unlike the enum accessors
    // on the other entities.
    public String getReserveType() {
        return reserveType;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setInventory(final Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public void setFulfillmentGroupItemId(final Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
    }

    @Override
    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    public void setReserveType(final String reserveType) {
        this.reserveType = reserveType;
    }

    @Override
    public void setConfirmed(final Boolean confirmed) {
        this.confirmed = confirmed;
    }
}
