package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

import org.dalnovan.core.order.service.type.OrderStatusType;

/**
 * The cart operation a check or an extension handler is called for. Each operation names the
 * order statuses it may run on: a cart in process, or a named cart (a wish list) for the
 * operations that edit items; the calculator cart that prices a single item takes adds and is
 * emptied again.
 */
public class CartProcessType extends EnumType<CartProcessType> {

    public static final CartProcessType ADD = new CartProcessType(10, "ADD", "Add", "추가", "global.type.cart.process.type.add",
            OrderStatusType.IN_PROCESS, OrderStatusType.NAMED, OrderStatusType.CALCULATOR);

    public static final CartProcessType UPDATE = new CartProcessType(20, "UPDATE", "Update", "수정", "global.type.cart.process.type.update",
            OrderStatusType.IN_PROCESS, OrderStatusType.NAMED);

    public static final CartProcessType REMOVE_ITEM = new CartProcessType(30, "REMOVE_ITEM", "Remove item", "상품 삭제", "global.type.cart.process.type.remove.item",
            OrderStatusType.IN_PROCESS, OrderStatusType.NAMED);

    public static final CartProcessType REMOVE_ALL = new CartProcessType(40, "REMOVE_ALL", "Remove all", "전체 삭제", "global.type.cart.process.type.remove.all",
            OrderStatusType.IN_PROCESS, OrderStatusType.NAMED, OrderStatusType.CALCULATOR);

    /**
     * Both move operations accept only a cart in process. A named cart or a calculator cart is
     * refused.
     */
    public static final CartProcessType MOVE_ITEM = new CartProcessType(50, "MOVE_ITEM", "Move item", "상품 이동", "global.type.cart.process.type.move.item",
            OrderStatusType.IN_PROCESS);

    public static final CartProcessType MOVE_ALL = new CartProcessType(60, "MOVE_ALL", "Move all", "전체 이동", "global.type.cart.process.type.move.all",
            OrderStatusType.IN_PROCESS);

    private OrderStatusType[] validStatuses;

    /**
     * With no statuses given, isValidStatus answers false for every status.
     */
    public CartProcessType(int order, String type, String friendlyType, String description, String messageKey, OrderStatusType... validStatuses) {
        super(order, type, friendlyType, description, messageKey);
        this.validStatuses = validStatuses;
    }

    /**
     * Whether the operation may run on an order in the given status.
     */
    public boolean isValidStatus(OrderStatusType status) {
        // A null status is never valid, whatever the operation.
        if (status == null) {
            return false;
        }
        for (OrderStatusType valid : validStatuses) {
            // Statuses are compared by their type string rather than by identity, so another
            // status object with the same type still matches.
            if (valid.getType().equals(status.getType())) {
                return true;
            }
        }
        return false;
    }
}
