// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Category;

/**
 * One line of an order: a quantity at a unit price; bundle lines hold child lines.
 */
public interface OrderItem extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    Order getOrder();

    void setOrder(Order order);

    int getQuantity();

    void setQuantity(int quantity);

    Category getCategory();

    void setCategory(Category category);

    Money getRetailPrice();

    void setRetailPrice(Money retailPrice);

    Money getSalePrice();

    void setSalePrice(Money salePrice);

    /** The unit price the item is charged at: the sale price when set, else the retail price. */
    Money getPrice();

    /** Unit price x quantity, before adjustments. */
    Money getTotalPrice();

    /** Sum of this item's adjustments (unit adjustment x quantity of each price detail). */
    Money getTotalAdjustmentValue();

    /** Unit price x quantity less the adjustments. */
    Money getTotalPriceAfterAdjustments();

    Long getClonedId();

    void setClonedId(Long clonedId);

    LocalDateTime getLastUpdated();

    void setLastUpdated(LocalDateTime lastUpdated);

    OrderItem getParentOrderItem();

    void setParentOrderItem(OrderItem parentOrderItem);

    List<OrderItem> getChildOrderItems();

    void setChildOrderItems(List<OrderItem> childOrderItems);

    boolean isBundleChildOrderItem();

    Map<String, OrderItemAttribute> getOrderItemAttributes();

    void setOrderItemAttributes(Map<String, OrderItemAttribute> orderItemAttributes);

    /** Attribute name to value. */
    Map<String, String> getOrderItemAttributeValues();

    List<OrderItemPriceDetail> getOrderItemPriceDetails();

    void setOrderItemPriceDetails(List<OrderItemPriceDetail> orderItemPriceDetails);

    /** Copies this item's own fields into {@code target}; the target keeps this id as its cloned id. */
    OrderItem copyTo(OrderItem target);
}
