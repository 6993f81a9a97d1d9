// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustmentImpl;

/**
 * A quantity of an order item with the per-unit offer adjustments applied to it.
 */
@Entity
@Table(name = "T_ORDER_ITEM_PRICE_DTL")
public class OrderItemPriceDetailImpl implements OrderItemPriceDetail {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "OrderItemPriceDetailId", columnName = "ORDER_ITEM_PRICE_DTL_ID")
    protected Long id;

    @ManyToOne(targetEntity = OrderItemImpl.class)
    @JoinColumn(name = "ORDER_ITEM_ID")
    protected OrderItem orderItem;

    @Column(name = "QUANTITY", nullable = false)
    protected int quantity;

    @OneToMany(mappedBy = "orderItemPriceDetail", targetEntity = OrderItemPriceDetailAdjustmentImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<OrderItemPriceDetailAdjustment> orderItemPriceDetailAdjustments = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public OrderItem getOrderItem() {
        return orderItem;
    }

    @Override
    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public List<OrderItemPriceDetailAdjustment> getOrderItemPriceDetailAdjustments() {
        return orderItemPriceDetailAdjustments;
    }

    @Override
    public void setOrderItemPriceDetailAdjustments(List<OrderItemPriceDetailAdjustment> adjustments) {
        this.orderItemPriceDetailAdjustments = adjustments;
    }

    @Override
    public Money getAdjustmentValue() {
        Money value = Amounts.money(null);
        for (OrderItemPriceDetailAdjustment adjustment : getOrderItemPriceDetailAdjustments()) {
            value = value.add(adjustment.getValue());
        }
        return value;
    }

    @Override
    public Money getTotalAdjustmentValue() {
        return getAdjustmentValue().multiply(quantity);
    }
}
