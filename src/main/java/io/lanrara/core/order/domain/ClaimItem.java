/*
 * Contract for one line of a claim, tying a claim to a fulfillment group item with requested,
 * collected and confirmed quantities and estimated, confirmed and return amounts. Default methods
 * derive the order item and the quantity still available from the linked objects.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.OrderItem;

public interface ClaimItem extends EssentialEntity, SiteAware {

    @Override
    Long getId();

    void setId(Long id);

    Claim getClaim();

    void setClaim(Claim claim);

    FulfillmentGroupItem getFulfillmentGroupItem();

    void setFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

    /**
     * Reaches the order item through the fulfillment group item, giving null when none is set.
     */
    default OrderItem getOrderItem() {
        return getFulfillmentGroupItem() == null ? null : getFulfillmentGroupItem().getOrderItem();
    }

    Integer getQuantity();

    void setQuantity(Integer quantity);

    Money getItemAmount();

    void setItemAmount(Money itemAmount);

    Money getEstimateAmount();

    void setEstimateAmount(Money refundRequestedAmount);

    Integer getCollectedQuantity();

    void setCollectedQuantity(Integer collectedQuantity);

    Money getConfirmedAmount();

    void setConfirmedAmount(Money refundedAmount);

    Money getReturnAmount();

    Integer getConfirmedQuantity();

    void setConfirmedQuantity(Integer confirmedQuantity);

    boolean isConfirmed();

    void setConfirmed(Boolean confirmed);

    boolean isEntireCollected();

    Location getSalesLocation();

    void setSalesLocation(Location salesLocation);

    boolean isDispute();

    List<ClaimReturnItemStatus> getClaimReturnItemStatuses();

    void setClaimReturnItemStatuses(List<ClaimReturnItemStatus> claimReturnItemStatuses);

    ClaimItem clone();

    /**
     * Counts the full quantity only while the claim is available: quantity 3 gives 3 if available,
     * else 0. getClaim must be non-null, and getQuantity non-null when the claim is available,
     * since it is unboxed to int.
     */
    default int getAvailableQuantity() {
        return getClaim().isAvailable() ? getQuantity() : 0;
    }

    ProratedPaymentDTO getProratedRefundPayment();

    void setProratedRefundPayment(ProratedPaymentDTO proratedRefundPayment);
}
