/*
 * JPA entity for one line of an inventory transfer, holding a required SKU, a quantity, a required
 * link to its parent transfer and an optional status of its own. The status is stored as a string
 * code and turned back into an InventoryTransferStatusType when read. When the item has no code of
 * its own, the getter returns the parent transfer's status, so items follow their parent until a
 * status is set on them directly. clone copies the SKU, the quantity and the effective status into
 * a new item attached to a given FulfillmentTransfer, and leaves the id unset. With JOINED
 * inheritance, subclasses keep their extra columns in their own tables, joined to this one by key.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.order.domain.FulfillmentTransfer;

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
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The InventoryTransferItemImpl is tracking inventory transfer item information to transfer inventory.
 *
 * @see io.lanrara.core.inventory.domain.InventoryTransfer
 * @see io.lanrara.core.order.domain.FulfillmentTransfer
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_TRANSFER_ITEM")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blInventoryElements")
@AdminPresentationClass(friendlyName = "InventoryTransferImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InventoryTransferItemImpl implements InventoryTransferItem {
    /**
     * The key comes from the IdGenerator annotation. clone never copies it, so a cloned item has a
     * null id until it is saved.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryTransferItemId", columnName = "ITEM_ID")
    protected Long id;

    /**
     * Holds the type code produced by EnumTypeUtil.getType rather than the enum itself. Null here
     * means the item takes its status from inventoryTransfer.
     */
    @AdminPresentation(
        friendlyName = "InventoryTransferImpl_CauseType",
        order = 100,
        gridOrder = 100,
        prominent = true,
        broadleafEnumeration = "io.lanrara.core.inventory.service.type.InventoryTransferStatusType",
        modifiableType = ModifiableType.MODIFY_ONLY,
        fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
        requiredOverride = RequiredOverride.REQUIRED
    )
    protected String inventoryTransferStatusType;

    /**
     * Lazy and non-optional, so the row must reference a SKU. The admin lookup displays the SKU by
     * its name property.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID")
    @AdminPresentation(
        friendlyName = "Sku",
        prominent = true,
        order = 1000,
        modifiableType = ModifiableType.ADD_ONLY,
        requiredOverride = RequiredOverride.REQUIRED
    )
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected Sku sku;

    /**
     * Required lazy link to the owning transfer, hidden from the admin form. The status getter
     * reads it whenever the item's own status is null, which can load it on demand.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = InventoryTransferImpl.class, optional = false)
    @JoinColumn(name = "INV_TRANS_ID")
    @AdminPresentation(excluded = true)
    protected InventoryTransfer inventoryTransfer;

    @Column(name = "QUANTITY")
    @AdminPresentation(
        friendlyName = "InventoryTransferItemImpl_Quantity",
        order = 2000,
        modifiableType = ModifiableType.ADD_ONLY,
        requiredOverride = RequiredOverride.REQUIRED
    )
    protected Integer quantity;

    /**
     * Resolves the effective status. If the code is set, EnumTypeUtil maps it back to the enum. If
     * it is null, the parent's status is returned. For example, an item with no code under a
     * parent whose status is S reports S. Once any code is stored, the item reports that code no
     * matter what the parent holds.
     */
    @Override
    public InventoryTransferStatusType getInventoryTransferStatusType() {
        if (inventoryTransferStatusType == null) {
            return inventoryTransfer.getInventoryTransferStatusType();
        } else {
            return EnumTypeUtil.getEnumType(InventoryTransferStatusType.class, inventoryTransferStatusType);
        }
    }

    /**
     * Stores only the type code. Setting the value that was inherited from the parent pins it on
     * the item, so later changes to the parent no longer show through.
     */
    @Override
    public void setInventoryTransferStatusType(InventoryTransferStatusType inventoryTransferStatusType) {
        this.inventoryTransferStatusType = EnumTypeUtil.getType(inventoryTransferStatusType);
    }

    /**
     * Builds a new unsaved item under trans, which must also be an InventoryTransfer because it is
     * passed to setInventoryTransfer. The SKU reference is shared with the source, not copied. The
     * id stays null.
     */
    @Override
    public InventoryTransferItem clone(FulfillmentTransfer trans) {
        InventoryTransferItem item = new InventoryTransferItemImpl();
        item.setInventoryTransfer(trans);
        item.setQuantity(this.getQuantity());
        // Copies the effective status, so a status the source only inherited becomes an explicit
        // code on the copy.
        item.setInventoryTransferStatusType(this.getInventoryTransferStatusType());
        item.setQuantity(this.getQuantity());
        item.setSku(this.getSku());
        return item;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public InventoryTransfer getInventoryTransfer() {
        return inventoryTransfer;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setSku(final Sku sku) {
        this.sku = sku;
    }

    @Override
    public void setInventoryTransfer(final InventoryTransfer inventoryTransfer) {
        this.inventoryTransfer = inventoryTransfer;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }
}
