/*
 * Four reasons a transfer can be requested, ordered 1 to 4. Each has a code, English name, Korean
 * label and message key under global.type.inventory.transfer.cause.type.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 재고 이동 요청 사유
 */
public class InventoryTransferCauseType extends EnumType<InventoryTransferCauseType> {

    public static final InventoryTransferCauseType SHORTAGE = new InventoryTransferCauseType(1, "SHORTAGE", "Shortage", "재고 부족", "global.type.inventory.transfer.cause.type.shortage");

    public static final InventoryTransferCauseType REPLENISHMENT = new InventoryTransferCauseType(2, "REPLENISHMENT", "Replenishment", "재고 보충", "global.type.inventory.transfer.cause.type.replenishment");

    public static final InventoryTransferCauseType RETURN = new InventoryTransferCauseType(3, "RETURN", "Return", "반품", "global.type.inventory.transfer.cause.type.return");

    /**
     * ETC is the catch-all for reasons the other three do not cover.
     */
    public static final InventoryTransferCauseType ETC = new InventoryTransferCauseType(4, "ETC", "Etc", "기타", "global.type.inventory.transfer.cause.type.etc");

    /**
     * Public, so more causes can be declared elsewhere.
     */
    public InventoryTransferCauseType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
