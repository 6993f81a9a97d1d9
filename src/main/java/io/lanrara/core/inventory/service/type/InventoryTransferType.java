/*
 * Two kinds of transfer, ordered 1 and 2: a plain stock move between locations and a move made for
 * a delivery. Each has a code, English name, Korean label and message key.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 재고 이동 유형: 일반 재고 이동 또는 배송을 위한 이동
 */
public class InventoryTransferType extends EnumType<InventoryTransferType> {

    public static final InventoryTransferType INVENTORY_TRANSFER = new InventoryTransferType(1, "INVENTORY_TRANSFER", "Inventory Transfer", "재고 이동", "global.type.inventory.transfer.type.inventory.transfer");

    public static final InventoryTransferType FULFILLMENT_TRANSFER = new InventoryTransferType(2, "FULFILLMENT_TRANSFER", "Fulfillment Transfer", "배송 재고 이동", "global.type.inventory.transfer.type.fulfillment.transfer");

    /**
     * Public, so more kinds can be declared elsewhere.
     */
    public InventoryTransferType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
