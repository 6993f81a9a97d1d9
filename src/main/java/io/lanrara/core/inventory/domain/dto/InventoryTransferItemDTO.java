/*
 * Holds one sku id and quantity pair, built by InventoryTransferDTO.addItem through the
 * two-argument constructor or field by field with setters; neither value is checked here.
 */
package io.lanrara.core.inventory.domain.dto;

import java.io.Serializable;

/**
 * One sku and quantity of an inventory transfer request.
 */
public class InventoryTransferItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long skuId;

    protected Integer quantity;

    public InventoryTransferItemDTO() {
    }

    /**
     * Either argument may be null, and InventoryTransferDTO.validate then rejects the item.
     */
    public InventoryTransferItemDTO(Long skuId, Integer quantity) {
        this.skuId = skuId;
        this.quantity = quantity;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
