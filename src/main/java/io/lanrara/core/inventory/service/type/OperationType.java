/*
 * Direction of a stock quantity change: INCREASE (order 1) or DECREASE (order 2), each with an
 * English name, Korean label and message key.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 재고 수량 변경 방향
 */
public class OperationType extends EnumType<OperationType> {

    public static final OperationType INCREASE = new OperationType(1, "INCREASE", "Increase", "증가", "global.type.inventory.operation.type.increase");

    public static final OperationType DECREASE = new OperationType(2, "DECREASE", "Decrease", "감소", "global.type.inventory.operation.type.decrease");

    /**
     * Public, so more directions can be declared elsewhere.
     */
    public OperationType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
