/*
 * Declares six order endpoints as shared constants. The five-argument constructor defaults the
 * entity class to the placed order implementation and serves the submitted and reserved endpoints.
 * The six-argument one takes the entity class, which the fulfilled, delivered, completed and
 * cancelled endpoints set to the fulfillment group implementation. Both end in the same base call
 * with the order and customer field groups.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

/**
 * Endpoints of orders: an order submitted or reserved (the placed order is the entity), and the
 * fulfillment stages of its groups (the fulfillment group is the entity).
 */
public class OrderEndpointType extends WebhookEndpointType {
    public static final OrderEndpointType ORDER_SUBMITTED = new OrderEndpointType(200010, "ORDER_SUBMITTED", "Order submitted", "주문이 완료 됐을 때", "global.type.webhook.endpoint.type.order.submitted");
    public static final OrderEndpointType ORDER_RESERVED = new OrderEndpointType(200020, "ORDER_RESERVED", "Order reserved", "주문이 접수 됐을 때 (결제 대기)", "global.type.webhook.endpoint.type.order.reserved");
    /**
     * This and the next three constants use the six-argument constructor with the fulfillment
     * group class name.
     */
    public static final OrderEndpointType ORDER_FULFILLED = new OrderEndpointType(200030, "ORDER_FULFILLED", "Order fulfilled", "주문 상품이 출고 됐을 때", "global.type.webhook.endpoint.type.order.fulfilled", "org.dalnovan.core.order.domain.FulfillmentGroupImpl");
    public static final OrderEndpointType ORDER_DELIVERED = new OrderEndpointType(200040, "ORDER_DELIVERED", "Order delivered", "주문 상품이 배송 완료 됐을 때", "global.type.webhook.endpoint.type.order.delivered", "org.dalnovan.core.order.domain.FulfillmentGroupImpl");
    public static final OrderEndpointType ORDER_COMPLETED = new OrderEndpointType(200050, "ORDER_COMPLETED", "Order completed", "구매 확정 됐을 때", "global.type.webhook.endpoint.type.order.completed", "org.dalnovan.core.order.domain.FulfillmentGroupImpl");
    public static final OrderEndpointType ORDER_CANCELLED = new OrderEndpointType(200060, "ORDER_CANCELLED", "Order cancelled", "출고가 취소 됐을 때", "global.type.webhook.endpoint.type.order.cancelled", "org.dalnovan.core.order.domain.FulfillmentGroupImpl");

    public OrderEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        // Delegates instead of calling super directly, so the field groups are set in one place.
        this(order, type, friendlyType, description, messageKey, "io.lanrara.core.order.domain.PlacedOrderImpl");
    }

    public OrderEndpointType(int order, String type, String friendlyType, String description, String messageKey, String entityClassName) {
        super(order, type, friendlyType, description, messageKey, entityClassName, new String[]{"ORDER_FIELDS", "CUSTOMER_FIELDS"});
    }
}
