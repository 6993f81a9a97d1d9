/*
 * Carries one fulfillment group of an order for the order view: its id, the fulfillment type and
 * location inherited from ItemGroupDTO, the designation and delivery dates, the charge and
 * message, and the pickup details. Values are set through with methods that return this, so calls
 * chain, and are read through getters. OrderDTO.addItemGroup calls isMatchedGroup on each group it
 * already holds, and a new group that matches is merged into the first match instead of being
 * added, so the type and location held here decide how the view is grouped.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.TranslateOrderEnumType;

import java.time.LocalDateTime;
import java.util.Objects;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * The items of one fulfillment group in the order view, with how and where they are fulfilled.
 */
public class OrderItemGroupDTO extends ItemGroupDTO<OrderItemGroupDTO> {

    private static final long serialVersionUID = 1L;

    protected Long fulfillmentGroupId;
    protected boolean designated;
    /**
     * Jackson writes and reads this date as text in the given pattern, down to the second, with no
     * zone or fraction.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime designatedDate;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime deliveredDate;
    protected Money fulfillmentCharge;
    protected String fulfillmentMessage;
    protected String locationName;
    protected Long pickupLocationId;
    protected String pickupLocationName;
    protected boolean reservePickup;

    /**
     * Only the group id and the inherited fulfillment type are set; every other field keeps its
     * default until a with method sets it.
     */
    public OrderItemGroupDTO(Long fulfillmentGroupId, FulfillmentType fulfillmentType) {
        this.fulfillmentGroupId = fulfillmentGroupId;
        this.fulfillmentType = fulfillmentType;
    }

    /**
     * Whether the given group belongs with this one in a view grouped the given way: by
     * fulfillment type, and per location too when the view is grouped per fulfillment location.
     */
    public boolean isMatchedGroup(TranslateOrderEnumType translateOrderEnumType, FulfillmentType fulfillmentType, Long locationId) {
        // A different fulfillment type never matches, whatever the grouping.
        if (!EnumTypeUtil.equals(this.fulfillmentType, fulfillmentType)) {
            return false;
        }
        // Only in the per-location view does the location count: groups at locations 5 and 7 stay
        // apart, while two groups with no location are merged, since Objects.equals treats two
        // nulls as equal. In any other view the same type alone is enough.
        if (EnumTypeUtil.equals(translateOrderEnumType, TranslateOrderEnumType.PER_FULFILLMENT_LOCATION)) {
            return Objects.equals(this.locationId, locationId);
        }
        return true;
    }

    public OrderItemGroupDTO withDesignated(boolean designated) {
        this.designated = designated;
        return this;
    }

    public OrderItemGroupDTO withDesignatedDate(LocalDateTime designatedDate) {
        this.designatedDate = designatedDate;
        return this;
    }

    public OrderItemGroupDTO withDeliveredDate(LocalDateTime deliveredDate) {
        this.deliveredDate = deliveredDate;
        return this;
    }

    public OrderItemGroupDTO withFulfillmentCharge(Money fulfillmentCharge) {
        this.fulfillmentCharge = fulfillmentCharge;
        return this;
    }

    public OrderItemGroupDTO withFulfillmentMessage(String fulfillmentMessage) {
        this.fulfillmentMessage = fulfillmentMessage;
        return this;
    }

    public OrderItemGroupDTO withLocationName(String locationName) {
        this.locationName = locationName;
        return this;
    }

    public OrderItemGroupDTO withPickupLocationId(Long pickupLocationId) {
        this.pickupLocationId = pickupLocationId;
        return this;
    }

    public OrderItemGroupDTO withPickupLocationName(String pickupLocationName) {
        this.pickupLocationName = pickupLocationName;
        return this;
    }

    public OrderItemGroupDTO withReservePickup(boolean reservePickup) {
        this.reservePickup = reservePickup;
        return this;
    }

    public Long getFulfillmentGroupId() {
        return fulfillmentGroupId;
    }

    public boolean isDesignated() {
        return designated;
    }

    public LocalDateTime getDesignatedDate() {
        return designatedDate;
    }

    public LocalDateTime getDeliveredDate() {
        return deliveredDate;
    }

    public Money getFulfillmentCharge() {
        return fulfillmentCharge;
    }

    public String getFulfillmentMessage() {
        return fulfillmentMessage;
    }

    public String getLocationName() {
        return locationName;
    }

    public Long getPickupLocationId() {
        return pickupLocationId;
    }

    public String getPickupLocationName() {
        return pickupLocationName;
    }

    public boolean isReservePickup() {
        return reservePickup;
    }
}
