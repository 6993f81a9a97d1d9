/*
 * Three kinds of stock change history entries, ordered 1 to 3: fulfillment, adjustment and
 * transfer, each with an English name, Korean label and message key.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 재고 변경 이력의 유형
 */
public class InventoryManageType extends EnumType<InventoryManageType> {

    /**
     * FulfillType also has a FULFILLED code, but with a different message key; the two are
     * separate types.
     */
    public static final InventoryManageType FULFILLED = new InventoryManageType(1, "FULFILLED", "Fulfilled", "출고", "global.type.inventory.manage.type.fulfilled");

    public static final InventoryManageType ADJUST = new InventoryManageType(2, "ADJUST", "Adjust", "재고 조정", "global.type.inventory.manage.type.adjust");

    public static final InventoryManageType TRANSFER = new InventoryManageType(3, "TRANSFER", "Transfer", "재고 이동", "global.type.inventory.manage.type.transfer");

    public InventoryManageType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
