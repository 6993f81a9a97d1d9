// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PostPersist;
import javax.persistence.Table;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.FulfillmentGroupAdjustment;
import org.dalnovan.core.offer.domain.FulfillmentGroupAdjustmentImpl;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * The fulfillment group entity.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_GROUP")
public class FulfillmentGroupImpl implements FulfillmentGroup {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "FulfillmentGroupId", columnName = "FULFILLMENT_GROUP_ID")
    protected Long id;

    @ManyToOne(targetEntity = OrderImpl.class, optional = false)
    @JoinColumn(name = "ORDER_ID")
    protected Order order;

    @ManyToOne(targetEntity = AddressImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "ADDRESS_ID")
    protected Address address;

    @ManyToOne(targetEntity = FulfillmentOptionImpl.class)
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    protected FulfillmentOption fulfillmentOption;

    @Column(name = "TYPE")
    protected String type;

    @Column(name = "STATUS")
    protected String status;

    @Column(name = "STATUS_CHANGED_DATE")
    protected LocalDateTime statusChangedDate;

    @Column(name = "REFERENCE_NUMBER")
    protected String referenceNumber;

    @Column(name = "FULFILLMENT_MESSAGE")
    protected String fulfillmentMessage;

    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "LOCATION_ID")
    protected Location location;

    @Column(name = "IS_DESIGNATED")
    protected Boolean designated;

    @Column(name = "DESIGNATED_DATE")
    protected LocalDateTime designatedDate;

    @Column(name = "IS_RESERVE_PICKUP")
    protected Boolean reservePickup;

    @Column(name = "SHIPPING_OVERRIDE")
    protected Boolean shippingOverride;

    @ManyToOne(targetEntity = FulfillmentGroupImpl.class)
    @JoinColumn(name = "OVERRIDDEN_FG_ID")
    protected FulfillmentGroup shippingOverriddenFulfillmentGroup;

    @Column(name = "CLONED_ID")
    protected Long clonedId;

    @Column(name = "RETAIL_PRICE", precision = 19, scale = 5)
    protected BigDecimal retailFulfillmentPrice;

    @Column(name = "SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal saleFulfillmentPrice;

    @Column(name = "PRICE", precision = 19, scale = 5)
    protected BigDecimal fulfillmentPrice;

    @Column(name = "DISCRIMINATE_PRICE", precision = 19, scale = 5)
    protected BigDecimal discriminatePrice;

    @Column(name = "TOTAL", precision = 19, scale = 5)
    protected BigDecimal total;

    @Column(name = "TOTAL_TAX", precision = 19, scale = 5)
    protected BigDecimal totalTax;

    @OneToMany(mappedBy = "fulfillmentGroup", targetEntity = FulfillmentGroupItemImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<FulfillmentGroupItem> fulfillmentGroupItems = new ArrayList<>();

    @OneToMany(mappedBy = "fulfillmentGroup", targetEntity = FulfillmentGroupAdjustmentImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<FulfillmentGroupAdjustment> fulfillmentGroupAdjustments = new ArrayList<>();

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
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public Address getAddress() {
        return address;
    }

    @Override
    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public FulfillmentOption getFulfillmentOption() {
        return fulfillmentOption;
    }

    @Override
    public void setFulfillmentOption(FulfillmentOption fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
        if (fulfillmentOption != null && type == null && fulfillmentOption.getFulfillmentType() != null) {
            type = fulfillmentOption.getFulfillmentType().getType();
        }
    }

    @Override
    public FulfillmentType getType() {
        return type == null ? null : FulfillmentType.getInstance(FulfillmentType.class, type);
    }

    @Override
    public void setType(FulfillmentType type) {
        this.type = type == null ? null : type.getType();
    }

    @Override
    public FulfillmentGroupStatusType getStatus() {
        return status == null ? null : FulfillmentGroupStatusType.getInstance(FulfillmentGroupStatusType.class, status);
    }

    @Override
    public void setStatus(FulfillmentGroupStatusType status) {
        this.status = status == null ? null : status.getType();
        this.statusChangedDate = LocalDateTime.now();
    }

    @Override
    public LocalDateTime getStatusChangedDate() {
        return statusChangedDate;
    }

    @Override
    public void setStatusChangedDate(LocalDateTime statusChangedDate) {
        this.statusChangedDate = statusChangedDate;
    }

    @Override
    public String getReferenceNumber() {
        return referenceNumber;
    }

    @Override
    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    @Override
    public String getServiceProvider() {
        return fulfillmentOption == null ? null : fulfillmentOption.getProviderName();
    }

    @Override
    public String getFulfillmentMessage() {
        return fulfillmentMessage;
    }

    @Override
    public void setFulfillmentMessage(String fulfillmentMessage) {
        this.fulfillmentMessage = fulfillmentMessage;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public Long getLocationId() {
        return location == null ? null : location.getId();
    }

    @Override
    public Long getPickupLocationId() {
        FulfillmentType fulfillmentType = getType();
        if (fulfillmentType != null && FulfillmentType.PHYSICAL_PICKUP.getType().equals(fulfillmentType.getType())) {
            return getLocationId();
        }
        return null;
    }

    @Override
    public boolean isDesignated() {
        return Boolean.TRUE.equals(designated);
    }

    @Override
    public void setDesignated(boolean designated) {
        this.designated = designated;
    }

    @Override
    public LocalDateTime getDesignatedDate() {
        return designatedDate;
    }

    @Override
    public void setDesignatedDate(LocalDateTime designatedDate) {
        this.designatedDate = designatedDate;
    }

    @Override
    public boolean isReservePickup() {
        return Boolean.TRUE.equals(reservePickup);
    }

    @Override
    public void setReservePickup(boolean reservePickup) {
        this.reservePickup = reservePickup;
    }

    @Override
    public Boolean getShippingOverride() {
        return Boolean.TRUE.equals(shippingOverride);
    }

    @Override
    public void setShippingOverride(boolean shippingOverride) {
        this.shippingOverride = shippingOverride;
    }

    @Override
    public FulfillmentGroup getShippingOverriddenFulfillmentGroup() {
        return shippingOverriddenFulfillmentGroup;
    }

    @Override
    public void setShippingOverriddenFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.shippingOverriddenFulfillmentGroup = fulfillmentGroup;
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
    public List<FulfillmentGroupItem> getFulfillmentGroupItems() {
        return fulfillmentGroupItems;
    }

    @Override
    public void setFulfillmentGroupItems(List<FulfillmentGroupItem> fulfillmentGroupItems) {
        this.fulfillmentGroupItems = fulfillmentGroupItems;
    }

    @Override
    public void addFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem) {
        fulfillmentGroupItem.setFulfillmentGroup(this);
        fulfillmentGroupItems.add(fulfillmentGroupItem);
    }

    public List<FulfillmentGroupAdjustment> getFulfillmentGroupAdjustments() {
        return fulfillmentGroupAdjustments;
    }

    public void setFulfillmentGroupAdjustments(List<FulfillmentGroupAdjustment> fulfillmentGroupAdjustments) {
        this.fulfillmentGroupAdjustments = fulfillmentGroupAdjustments;
    }

    public Money getFulfillmentGroupAdjustmentsValue() {
        Money value = Amounts.money(null);
        for (FulfillmentGroupAdjustment adjustment : fulfillmentGroupAdjustments) {
            value = value.add(adjustment.getValue());
        }
        return value;
    }

    @Override
    public Money getRetailFulfillmentPrice() {
        return Amounts.money(retailFulfillmentPrice);
    }

    @Override
    public void setRetailFulfillmentPrice(Money retailFulfillmentPrice) {
        this.retailFulfillmentPrice = Amounts.amount(retailFulfillmentPrice);
    }

    @Override
    public Money getSaleFulfillmentPrice() {
        return Amounts.money(saleFulfillmentPrice);
    }

    @Override
    public void setSaleFulfillmentPrice(Money saleFulfillmentPrice) {
        this.saleFulfillmentPrice = Amounts.amount(saleFulfillmentPrice);
    }

    @Override
    public Money getFulfillmentPrice() {
        return Amounts.money(fulfillmentPrice);
    }

    @Override
    public void setFulfillmentPrice(Money fulfillmentPrice) {
        this.fulfillmentPrice = Amounts.amount(fulfillmentPrice);
    }

    @Override
    public Money getDiscriminatePrice() {
        return Amounts.money(discriminatePrice);
    }

    @Override
    public void setDiscriminatePrice(Money discriminatePrice) {
        this.discriminatePrice = Amounts.amount(discriminatePrice);
    }

    @Override
    public boolean hasFulfillmentFee() {
        return fulfillmentPrice != null && fulfillmentPrice.signum() > 0;
    }

    @Override
    public Money getTotalItemAmount() {
        Money value = Amounts.money(null);
        for (FulfillmentGroupItem item : getFulfillmentGroupItems()) {
            value = value.add(item.getTotalItemAmount());
        }
        return value;
    }

    @Override
    public Money getTotal() {
        return Amounts.money(total);
    }

    @Override
    public void setTotal(Money total) {
        this.total = Amounts.amount(total);
    }

    @Override
    public Money getTotalTax() {
        return Amounts.money(totalTax);
    }

    @Override
    public void setTotalTax(Money totalTax) {
        this.totalTax = Amounts.amount(totalTax);
    }

    @Override
    public Money calculateTotal() {
        Money value = getTotalItemAmount().add(getFulfillmentPrice()).add(getDiscriminatePrice())
                .subtract(getFulfillmentGroupAdjustmentsValue());
        setTotal(value);
        return value;
    }

    /**
     * Copies this group's own fields into {@code target}, the address as a copy of its own (an address
     * belongs to one group); the target keeps this id as its cloned id.
     */
    public FulfillmentGroup copyTo(FulfillmentGroupImpl target) {
        target.address = address == null ? null : address.clone();
        target.fulfillmentOption = fulfillmentOption;
        target.type = type;
        target.status = status;
        target.statusChangedDate = statusChangedDate;
        target.referenceNumber = referenceNumber;
        target.fulfillmentMessage = fulfillmentMessage;
        target.location = location;
        target.designated = designated;
        target.designatedDate = designatedDate;
        target.reservePickup = reservePickup;
        target.shippingOverride = shippingOverride;
        target.retailFulfillmentPrice = retailFulfillmentPrice;
        target.saleFulfillmentPrice = saleFulfillmentPrice;
        target.fulfillmentPrice = fulfillmentPrice;
        target.discriminatePrice = discriminatePrice;
        target.total = total;
        target.totalTax = totalTax;
        target.clonedId = getClonedId();
        return target;
    }

    /** Stored rows are equal by id (whichever instance or proxy holds them); unsaved ones only to themselves. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FulfillmentGroup) || id == null) {
            return false;
        }
        return id.equals(((FulfillmentGroup) o).getId());
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
