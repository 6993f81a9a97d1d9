package io.lanrara.core.inventory.domain.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.type.InventoryType;

/**
 * Inventory of one sku for a request: the sku's inventory type and one {@link InventoryItem} per
 * location (or per fulfillment group item) the quantity comes from or goes to.
 */
public class RequestInventoryDTO implements Serializable {

    /**
     * Kept at 1 so serialized forms stay readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    protected Long skuId;

    protected InventoryType inventoryType;

    protected List<InventoryItem> inventories = new ArrayList<>();

    public RequestInventoryDTO() {
    }

    public RequestInventoryDTO(Sku sku) {
        // A null sku gives a DTO with neither sku id nor inventory type instead of failing.
        this(sku == null ? null : sku.getId(), sku == null ? null : sku.getInventoryType());
    }

    public RequestInventoryDTO(Long skuId, InventoryType inventoryType) {
        this.skuId = skuId;
        this.inventoryType = inventoryType;
    }

    /**
     * Adds one inventory item and returns this DTO so calls can be chained.
     */
    public RequestInventoryDTO inventory(InventoryItem inventoryItem) {
        // setInventories may have left the list null; recreating it here keeps chained calls from
        // failing.
        if (inventories == null) {
            inventories = new ArrayList<>();
        }
        inventories.add(inventoryItem);
        return this;
    }

    /**
     * The sum of the quantities of every item; items without a quantity count as 0.
     */
    public Integer getTotalQuantity() {
        // Summed into an int, so the result is never null, and an empty or null list totals 0.
        int total = 0;
        // For example, quantities 2, null and 3 total 5.
        for (InventoryItem item : CollectionUtils.emptyIfNull(inventories)) {
            if (item.getQuantity() != null) {
                total += item.getQuantity();
            }
        }
        return total;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public InventoryType getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(InventoryType inventoryType) {
        this.inventoryType = inventoryType;
    }

    /**
     * Returns the list itself, so changes made by the caller show up in this DTO.
     */
    public List<InventoryItem> getInventories() {
        return inventories;
    }

    /**
     * Stores the given list itself, null included; inventory() recreates it when it is null.
     */
    public void setInventories(List<InventoryItem> inventories) {
        this.inventories = inventories;
    }

    @Override
    public String toString() {
        return "RequestInventoryDTO{skuId=" + skuId + ", inventoryType=" + inventoryType + ", inventories=" + inventories + "}";
    }
}
