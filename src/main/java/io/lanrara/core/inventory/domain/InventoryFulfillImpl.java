/*
 * JPA entity that records a quantity taken out of one inventory row for one fulfillment group
 * item, stored in T_INVENTORY_FULFILL with joined inheritance so that subclasses add their own
 * joined tables. The inventory link is required and lazy, while the fulfillment group item link is
 * optional and lazy. The fulfill type is a plain string column that the admin shows as an
 * enumeration, so the setter itself accepts any string.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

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
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;

/**
 * Entity for stock taken out of an inventory for a fulfillment group item. The type is kept as the
 * FulfillType code string.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_FULFILL")
@AdminPresentationClass(friendlyName = "InventoryFulfillImpl")
public class InventoryFulfillImpl implements InventoryFulfill {

    private static final long serialVersionUID = 1L;

    /**
     * The id is assigned through the IdGenerator named InventoryFulfillId into the INV_FULFILL_ID
     * column, and there is no setId, so the id is never set by hand.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryFulfillId", columnName = "INV_FULFILL_ID")
    protected Long id;

    /**
     * optional = false makes every row need an inventory, and the lazy proxy needs an open
     * persistence session to load it.
     */
    @ManyToOne(targetEntity = InventoryImpl.class, optional = false, fetch = FetchType.LAZY)
    @JoinColumn(name = "INV_ID")
    @IndexField
    protected Inventory inventory;

    /**
     * This link is nullable, so a row can exist without a fulfillment group item.
     */
    @ManyToOne(targetEntity = FulfillmentGroupItemImpl.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "FG_ITEM_ID")
    @IndexField
    protected FulfillmentGroupItem fulfillmentGroupItem;

    /**
     * The admin lists the values of the FulfillType class named here, so renaming or moving that
     * class breaks this field's presentation.
     */
    @Column(name = "FULFILL_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "InventoryFulfillImpl_FulfillType", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "io.lanrara.core.inventory.service.type.FulfillType")
    protected String fulfillType;

    /**
     * There is no default, so getQuantity returns null until a quantity is set.
     */
    @Column(name = "QUANTITY")
    protected Integer quantity;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public FulfillmentGroupItem getFulfillmentGroupItem() {
        return fulfillmentGroupItem;
    }

    @Override
    public void setFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
    }

    @Override
    public String getFulfillType() {
        return fulfillType;
    }

    @Override
    public void setFulfillType(String fulfillType) {
        this.fulfillType = fulfillType;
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
