// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.core.location.domain.Location;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A shipment (or pickup) of an order: its items, where they go and what the fulfillment costs.
 */
public interface FulfillmentGroup extends Serializable {

    Long getId();

    void setId(Long id);

    Order getOrder();

    void setOrder(Order order);

    Address getAddress();

    void setAddress(Address address);

    FulfillmentOption getFulfillmentOption();

    void setFulfillmentOption(FulfillmentOption fulfillmentOption);

    FulfillmentType getType();

    void setType(FulfillmentType type);

    FulfillmentGroupStatusType getStatus();

    /** Sets the status and stamps the status change date. */
    void setStatus(FulfillmentGroupStatusType status);

    LocalDateTime getStatusChangedDate();

    void setStatusChangedDate(LocalDateTime statusChangedDate);

    String getReferenceNumber();

    void setReferenceNumber(String referenceNumber);

    /** The provider (carrier) of the fulfillment option. */
    String getServiceProvider();

    String getFulfillmentMessage();

    void setFulfillmentMessage(String fulfillmentMessage);

    Location getLocation();

    void setLocation(Location location);

    Long getLocationId();

    /** The location of a pickup group, null for other groups. */
    Long getPickupLocationId();

    boolean isDesignated();

    void setDesignated(boolean designated);

    LocalDateTime getDesignatedDate();

    void setDesignatedDate(LocalDateTime designatedDate);

    boolean isReservePickup();

    void setReservePickup(boolean reservePickup);

    Boolean getShippingOverride();

    void setShippingOverride(boolean shippingOverride);

    FulfillmentGroup getShippingOverriddenFulfillmentGroup();

    void setShippingOverriddenFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    Long getClonedId();

    void setClonedId(Long clonedId);

    List<FulfillmentGroupItem> getFulfillmentGroupItems();

    void setFulfillmentGroupItems(List<FulfillmentGroupItem> fulfillmentGroupItems);

    void addFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

    Money getRetailFulfillmentPrice();

    void setRetailFulfillmentPrice(Money retailFulfillmentPrice);

    Money getSaleFulfillmentPrice();

    void setSaleFulfillmentPrice(Money saleFulfillmentPrice);

    /** The fulfillment charge of this group (sale price when set, else retail). */
    Money getFulfillmentPrice();

    void setFulfillmentPrice(Money fulfillmentPrice);

    /** An extra fee charged on this group on top of the fulfillment price. */
    Money getDiscriminatePrice();

    void setDiscriminatePrice(Money discriminatePrice);

    boolean hasFulfillmentFee();

    /** Sum of the items' totals. */
    Money getTotalItemAmount();

    Money getTotal();

    void setTotal(Money total);

    Money getTotalTax();

    void setTotalTax(Money totalTax);

    /** Items total + fulfillment price + discriminate price; stores and returns it. */
    Money calculateTotal();
}
