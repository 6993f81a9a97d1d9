// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;

/**
 * An offer discount on each unit of an order item price detail.
 */
public interface OrderItemPriceDetailAdjustment extends Serializable {

    Long getId();

    void setId(Long id);

    OrderItemPriceDetail getOrderItemPriceDetail();

    void setOrderItemPriceDetail(OrderItemPriceDetail orderItemPriceDetail);

    Offer getOffer();

    void setOffer(Offer offer);

    String getReason();

    void setReason(String reason);

    Money getValue();

    void setValue(Money value);

    /** A copy of this adjustment attached to {@code target}. */
    OrderItemPriceDetailAdjustment copyTo(OrderItemPriceDetail target);
}
