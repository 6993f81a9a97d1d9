// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;

/**
 * A quantity of an order item priced alike, with the offer adjustments applied to each unit.
 */
public interface OrderItemPriceDetail extends Serializable {

    Long getId();

    void setId(Long id);

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);

    int getQuantity();

    void setQuantity(int quantity);

    List<OrderItemPriceDetailAdjustment> getOrderItemPriceDetailAdjustments();

    void setOrderItemPriceDetailAdjustments(List<OrderItemPriceDetailAdjustment> adjustments);

    /** Sum of the adjustment values of one unit. */
    Money getAdjustmentValue();

    /** Unit adjustment value x quantity. */
    Money getTotalAdjustmentValue();
}
