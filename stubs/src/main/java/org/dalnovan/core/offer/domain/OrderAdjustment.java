// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

/**
 * An offer discount on a whole order.
 */
public interface OrderAdjustment extends Serializable {

    Long getId();

    void setId(Long id);

    Order getOrder();

    void setOrder(Order order);

    Offer getOffer();

    void setOffer(Offer offer);

    String getReason();

    void setReason(String reason);

    Money getValue();

    void setValue(Money value);
}
