// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import java.io.Serializable;

/**
 * A name/value pair kept on an order item.
 */
public interface OrderItemAttribute extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);
}
