// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;

/**
 * The orderAdjustment entity.
 */
@Entity
@AttributeOverride(name = "id", column = @Column(name = "ORDER_ADJUSTMENT_ID"))
@Table(name = "T_ORDER_ADJUSTMENT")
public class OrderAdjustmentImpl extends AbstractAdjustmentImpl implements OrderAdjustment {

    private static final long serialVersionUID = 1L;

    @ManyToOne(targetEntity = OrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    protected Order order;

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
    }
}
