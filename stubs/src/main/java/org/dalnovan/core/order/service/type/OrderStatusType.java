// Stand-in for the framework's order types: written from how this code calls it.
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Status of an order; carts are IN_PROCESS (or NAMED when kept under a name).
 */
public class OrderStatusType extends EnumType<OrderStatusType> {

    public static final OrderStatusType IN_PROCESS = new OrderStatusType(10, "IN_PROCESS", "In Process", "In process", "global.type.orderStatusType.in_process");
    public static final OrderStatusType NAMED = new OrderStatusType(20, "NAMED", "Named", "Named", "global.type.orderStatusType.named");
    public static final OrderStatusType TEMPORARY = new OrderStatusType(30, "TEMPORARY", "Temporary", "Temporary", "global.type.orderStatusType.temporary");
    public static final OrderStatusType CALCULATOR = new OrderStatusType(40, "CALCULATOR", "Calculator", "Calculator", "global.type.orderStatusType.calculator");
    public static final OrderStatusType CLONED = new OrderStatusType(50, "CLONED", "Cloned", "Cloned", "global.type.orderStatusType.cloned");
    public static final OrderStatusType CHECKOUT = new OrderStatusType(60, "CHECKOUT", "Checkout", "Checkout", "global.type.orderStatusType.checkout");
    public static final OrderStatusType PAYMENT_REQUIRED = new OrderStatusType(70, "PAYMENT_REQUIRED", "Payment Required", "Payment required", "global.type.orderStatusType.payment_required");
    public static final OrderStatusType PROCESSING = new OrderStatusType(80, "PROCESSING", "Processing", "Processing", "global.type.orderStatusType.processing");
    public static final OrderStatusType SUBMITTED = new OrderStatusType(90, "SUBMITTED", "Submitted", "Submitted", "global.type.orderStatusType.submitted");
    public static final OrderStatusType EXCHANGE_READY = new OrderStatusType(100, "EXCHANGE_READY", "Exchange Ready", "Exchange ready", "global.type.orderStatusType.exchange_ready");
    public static final OrderStatusType RETURN_IN_PROCESS = new OrderStatusType(110, "RETURN_IN_PROCESS", "Return In Process", "Return in process", "global.type.orderStatusType.return_in_process");
    public static final OrderStatusType CANCELLED = new OrderStatusType(120, "CANCELLED", "Cancelled", "Cancelled", "global.type.orderStatusType.cancelled");
    public static final OrderStatusType ARCHIVED = new OrderStatusType(130, "ARCHIVED", "Archived", "Archived", "global.type.orderStatusType.archived");

    public OrderStatusType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
