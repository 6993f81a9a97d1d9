/*
 * The five states of an inventory transfer, ordered 1 to 5. InventoryTransferService has one call
 * for each state after REQUESTED, and the extension handler receives the new state once a status
 * change is saved.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 재고 이동 상태
 */
public class InventoryTransferStatusType extends EnumType<InventoryTransferStatusType> {

    /**
     * Order follows the normal path, from requested to accepted to dispatched to completed.
     * REJECTED comes last but is an alternative end, not a step after COMPLETED.
     */
    public static final InventoryTransferStatusType REQUESTED = new InventoryTransferStatusType(1, "REQUESTED", "Requested", "요청", "global.type.inventory.transfer.status.type.requested");

    public static final InventoryTransferStatusType ACCEPTED = new InventoryTransferStatusType(2, "ACCEPTED", "Accepted", "수락", "global.type.inventory.transfer.status.type.accepted");

    public static final InventoryTransferStatusType DISPATCHED = new InventoryTransferStatusType(3, "DISPATCHED", "Dispatched", "발송", "global.type.inventory.transfer.status.type.dispatched");

    public static final InventoryTransferStatusType COMPLETED = new InventoryTransferStatusType(4, "COMPLETED", "Completed", "완료", "global.type.inventory.transfer.status.type.completed");

    public static final InventoryTransferStatusType REJECTED = new InventoryTransferStatusType(5, "REJECTED", "Rejected", "거절", "global.type.inventory.transfer.status.type.rejected");

    public InventoryTransferStatusType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
