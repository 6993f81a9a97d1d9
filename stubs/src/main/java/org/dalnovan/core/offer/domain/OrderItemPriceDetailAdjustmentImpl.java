// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.order.domain.OrderItemPriceDetail;
import org.dalnovan.core.order.domain.OrderItemPriceDetailImpl;

/**
 * The orderItemPriceDetailAdjustment entity.
 */
@Entity
@AttributeOverride(name = "id", column = @Column(name = "ORDER_ITEM_DTL_ADJ_ID"))
@Table(name = "T_ORDER_ITEM_DTL_ADJ")
public class OrderItemPriceDetailAdjustmentImpl extends AbstractAdjustmentImpl implements OrderItemPriceDetailAdjustment {

    private static final long serialVersionUID = 1L;

    @ManyToOne(targetEntity = OrderItemPriceDetailImpl.class)
    @JoinColumn(name = "ORDER_ITEM_PRICE_DTL_ID")
    protected OrderItemPriceDetail orderItemPriceDetail;

    @Override
    public OrderItemPriceDetail getOrderItemPriceDetail() {
        return orderItemPriceDetail;
    }

    @Override
    public void setOrderItemPriceDetail(OrderItemPriceDetail orderItemPriceDetail) {
        this.orderItemPriceDetail = orderItemPriceDetail;
    }

    @Override
    public OrderItemPriceDetailAdjustment copyTo(OrderItemPriceDetail target) {
        OrderItemPriceDetailAdjustmentImpl copy = new OrderItemPriceDetailAdjustmentImpl();
        copy.orderItemPriceDetail = target;
        copy.offer = offer;
        copy.reason = reason;
        copy.value = value;
        return copy;
    }
}
