// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.PostPersist;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;

/**
 * The order item entity; discrete and bundle items extend it in joined tables.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_ITEM")
public class OrderItemImpl implements OrderItem {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "OrderItemId", columnName = "ORDER_ITEM_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @ManyToOne(targetEntity = OrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    protected Order order;

    @Column(name = "QUANTITY", nullable = false)
    protected int quantity;

    @ManyToOne(targetEntity = CategoryImpl.class)
    @JoinColumn(name = "CATEGORY_ID")
    protected Category category;

    @Column(name = "RETAIL_PRICE", precision = 19, scale = 5)
    protected BigDecimal retailPrice;

    @Column(name = "SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal salePrice;

    /** The unit price fixed when the order was last priced. */
    @Column(name = "PRICE", precision = 19, scale = 5)
    protected BigDecimal price;

    @Column(name = "CLONED_ID")
    protected Long clonedId;

    @Column(name = "DATE_UPDATED")
    protected LocalDateTime lastUpdated;

    @ManyToOne(targetEntity = OrderItemImpl.class)
    @JoinColumn(name = "PARENT_ORDER_ITEM_ID")
    protected OrderItem parentOrderItem;

    @OneToMany(mappedBy = "parentOrderItem", targetEntity = OrderItemImpl.class, cascade = CascadeType.ALL)
    protected List<OrderItem> childOrderItems = new ArrayList<>();

    @OneToMany(mappedBy = "orderItem", targetEntity = OrderItemAttributeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    protected Map<String, OrderItemAttribute> orderItemAttributes = new HashMap<>();

    @OneToMany(mappedBy = "orderItem", targetEntity = OrderItemPriceDetailImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<OrderItemPriceDetail> orderItemPriceDetails = new ArrayList<>();

    @PrePersist
    @PreUpdate
    protected void stampUpdated() {
        lastUpdated = LocalDateTime.now();
    }

    /** Fixes the charged unit price from the current sale / retail prices. */
    public void assignFinalPrice() {
        price = salePrice != null ? salePrice : retailPrice;
    }

    /** An original keeps its own id as its cloned id, so every later copy can be traced back to it. */
    @PostPersist
    protected void markOriginal() {
        if (clonedId == null) {
            clonedId = id;
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /** The id of the category the item was added from, or null. */
    public Long getCategoryId() {
        return category == null ? null : category.getId();
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public Money getRetailPrice() {
        return Amounts.moneyOrNull(retailPrice);
    }

    @Override
    public void setRetailPrice(Money retailPrice) {
        this.retailPrice = Amounts.amount(retailPrice);
    }

    @Override
    public Money getSalePrice() {
        return Amounts.moneyOrNull(salePrice);
    }

    @Override
    public void setSalePrice(Money salePrice) {
        this.salePrice = Amounts.amount(salePrice);
    }

    @Override
    public Money getPrice() {
        if (salePrice != null) {
            return Amounts.money(salePrice);
        }
        if (retailPrice != null) {
            return Amounts.money(retailPrice);
        }
        return Amounts.money(price);
    }

    @Override
    public Money getTotalPrice() {
        return getPrice().multiply(quantity);
    }

    @Override
    public Money getTotalAdjustmentValue() {
        Money value = Amounts.money(null);
        for (OrderItemPriceDetail detail : getOrderItemPriceDetails()) {
            value = value.add(detail.getTotalAdjustmentValue());
        }
        return value;
    }

    @Override
    public Money getTotalPriceAfterAdjustments() {
        return getTotalPrice().subtract(getTotalAdjustmentValue());
    }

    /** The id of the original item this one copies (its own id for an original). */
    @Override
    public Long getClonedId() {
        return clonedId != null ? clonedId : id;
    }

    @Override
    public void setClonedId(Long clonedId) {
        this.clonedId = clonedId;
    }

    @Override
    public LocalDateTime getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public void setLastUpdated(LocalDateTime lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public OrderItem getParentOrderItem() {
        return parentOrderItem;
    }

    @Override
    public void setParentOrderItem(OrderItem parentOrderItem) {
        this.parentOrderItem = parentOrderItem;
    }

    @Override
    public List<OrderItem> getChildOrderItems() {
        return childOrderItems;
    }

    @Override
    public void setChildOrderItems(List<OrderItem> childOrderItems) {
        this.childOrderItems = childOrderItems;
    }

    @Override
    public boolean isBundleChildOrderItem() {
        return false;
    }

    @Override
    public Map<String, OrderItemAttribute> getOrderItemAttributes() {
        return orderItemAttributes;
    }

    @Override
    public void setOrderItemAttributes(Map<String, OrderItemAttribute> orderItemAttributes) {
        this.orderItemAttributes = orderItemAttributes;
    }

    @Override
    public Map<String, String> getOrderItemAttributeValues() {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, OrderItemAttribute> entry : getOrderItemAttributes().entrySet()) {
            values.put(entry.getKey(), entry.getValue().getValue());
        }
        return values;
    }

    @Override
    public List<OrderItemPriceDetail> getOrderItemPriceDetails() {
        return orderItemPriceDetails;
    }

    @Override
    public void setOrderItemPriceDetails(List<OrderItemPriceDetail> orderItemPriceDetails) {
        this.orderItemPriceDetails = orderItemPriceDetails;
    }

    @Override
    public OrderItem copyTo(OrderItem target) {
        OrderItemImpl copy = (OrderItemImpl) target;
        copy.name = name;
        copy.quantity = quantity;
        copy.category = category;
        copy.retailPrice = retailPrice;
        copy.salePrice = salePrice;
        copy.price = price;
        copy.clonedId = getClonedId();
        for (OrderItemAttribute attribute : getOrderItemAttributes().values()) {
            OrderItemAttribute attributeCopy = new OrderItemAttributeImpl();
            attributeCopy.setName(attribute.getName());
            attributeCopy.setValue(attribute.getValue());
            attributeCopy.setOrderItem(copy);
            copy.orderItemAttributes.put(attribute.getName(), attributeCopy);
        }
        for (OrderItemPriceDetail detail : getOrderItemPriceDetails()) {
            OrderItemPriceDetail detailCopy = new OrderItemPriceDetailImpl();
            detailCopy.setOrderItem(copy);
            detailCopy.setQuantity(detail.getQuantity());
            for (OrderItemPriceDetailAdjustment adjustment : detail.getOrderItemPriceDetailAdjustments()) {
                detailCopy.getOrderItemPriceDetailAdjustments().add(adjustment.copyTo(detailCopy));
            }
            copy.orderItemPriceDetails.add(detailCopy);
        }
        return copy;
    }

    /** Stored rows are equal by id (whichever instance or proxy holds them); unsaved ones only to themselves. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrderItem) || id == null) {
            return false;
        }
        return id.equals(((OrderItem) o).getId());
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
