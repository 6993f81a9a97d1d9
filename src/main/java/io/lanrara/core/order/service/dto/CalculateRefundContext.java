package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

/**
 * What the refund estimate of a claim works from: the temporary order the claimed items were
 * taken out of, the item amount taken out, whether the claim takes the last items, the
 * fulfillment charge refunded and the fees newly imputed per fulfillment group.
 */
public class CalculateRefundContext implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Order order;
    protected Money subtractedAmount;
    protected boolean lastClaim;
    protected Money refundFulfillmentCharge;
    /**
     * Starts as an empty map, so getImputedFees returns null only if withImputedFees was given
     * null. Its keys are fulfillment groups, as the class comment says.
     */
    protected Map<Long, Money> imputedFees = new HashMap<>();

    public CalculateRefundContext withOrder(Order order) {
        this.order = order;
        return this;
    }

    public CalculateRefundContext withSubtractedAmount(Money subtractedAmount) {
        this.subtractedAmount = subtractedAmount;
        return this;
    }

    public CalculateRefundContext withLastClaim(boolean lastClaim) {
        this.lastClaim = lastClaim;
        return this;
    }

    public CalculateRefundContext withRefundFulfillmentCharge(Money refundFulfillmentCharge) {
        this.refundFulfillmentCharge = refundFulfillmentCharge;
        return this;
    }

    /**
     * Replaces the map instead of merging into it. The caller's map is held, not copied, so later
     * changes to it show here.
     */
    public CalculateRefundContext withImputedFees(Map<Long, Money> imputedFees) {
        this.imputedFees = imputedFees;
        return this;
    }

    public Order getOrder() {
        return order;
    }

    public Money getSubtractedAmount() {
        return subtractedAmount;
    }

    public boolean isLastClaim() {
        return lastClaim;
    }

    public Money getRefundFulfillmentCharge() {
        return refundFulfillmentCharge;
    }

    public Map<Long, Money> getImputedFees() {
        return imputedFees;
    }
}
