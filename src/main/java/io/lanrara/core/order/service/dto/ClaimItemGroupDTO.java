/*
 * Carries the result of a claim on an order's item group: claim identity and type, refund amounts
 * and payment, broken offers, responsibility, reasons and date, plus an error holder for failure
 * responses. The item list itself comes from ItemGroupDTO, and the with methods each set one field
 * and return this, so callers build an instance in a single chained expression after either
 * constructor. isExchangeClaim combines the claim type with the first item's status to tell an
 * exchange apart from a plain return.
 */
package io.lanrara.core.order.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;

@Getter
@ToString
public class ClaimItemGroupDTO extends ItemGroupDTO<ClaimItemGroupDTO> implements ResponseHolder {

    /**
     * Starts as an empty ErrorDTO so a normal result still has an error object, while the error
     * constructor replaces it for a failure response.
     */
    @Setter
    protected ErrorDTO error = new ErrorDTO();
    protected Long claimId;
    protected String claimNumber;
    protected ClaimType claimType;
    /**
     * Starts empty, but withBrokenOffers can replace it with null, which addBrokenOffer guards
     * against.
     */
    protected List<BrokenOfferDTO> brokenOffers = new ArrayList<>();
    protected RefundPaymentDTO refundPayment;
    protected ResponsibilityType responsibilityType;
    protected String claimReason;
    protected String reason;
    /**
     * Jackson writes and reads this as text in year-month-day hour:minute:second form, with no
     * time zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime claimDate;
    /**
     * The three refund amounts start at Money.ZERO rather than null, so a group with nothing
     * refunded still carries usable values.
     */
    protected Money refundAmount = Money.ZERO;
    protected Money refundSubTotal = Money.ZERO;
    protected Money refundFulfillmentCharge = Money.ZERO;
    protected int priority;

    /**
     * Leaves every other field at its declared default, including the empty error and zero refund
     * amounts.
     */
    public ClaimItemGroupDTO(Long claimId, String claimNumber) {
        this.claimId = claimId;
        this.claimNumber = claimNumber;
    }

    /**
     * Used for failure responses, where only the error matters and claimId and claimNumber stay
     * null.
     */
    public ClaimItemGroupDTO(ErrorDTO error) {
        this.error = error;
    }

    public ClaimItemGroupDTO withClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;

        return this;
    }

    public ClaimItemGroupDTO withRefundAmount(Money refundAmount) {
        this.refundAmount = refundAmount;

        return this;
    }

    public ClaimItemGroupDTO withRefundSubTotal(Money refundSubTotal) {
        this.refundSubTotal = refundSubTotal;

        return this;
    }

    public ClaimItemGroupDTO withRefundFulfillmentCharge(Money refundFulfillmentCharge) {
        this.refundFulfillmentCharge = refundFulfillmentCharge;

        return this;
    }

    public ClaimItemGroupDTO withPriority(int priority) {
        this.priority = priority;

        return this;
    }

    public ClaimItemGroupDTO withClaimId(Long claimId) {
        this.claimId = claimId;

        return this;
    }

    public ClaimItemGroupDTO withClaimDate(LocalDateTime claimDate) {
        this.claimDate = claimDate;

        return this;
    }

    public ClaimItemGroupDTO withClaimType(ClaimType claimType) {
        this.claimType = claimType;

        return this;
    }

    /**
     * Stores the given list itself, so later changes to it show here, and null is accepted.
     */
    public ClaimItemGroupDTO withBrokenOffers(List<BrokenOfferDTO> brokenOffers) {
        this.brokenOffers = brokenOffers;

        return this;
    }

    /**
     * Recreates the list when withBrokenOffers has set it to null, so appending never fails on a
     * null list.
     */
    public ClaimItemGroupDTO addBrokenOffer(BrokenOfferDTO brokenOfferDTO) {
        if (this.brokenOffers == null) {
            this.brokenOffers = new ArrayList<>();
        }
        this.brokenOffers.add(brokenOfferDTO);

        return this;
    }

    public ClaimItemGroupDTO withRefundPayment(RefundPaymentDTO refundPayment) {
        this.refundPayment = refundPayment;

        return this;
    }

    public ClaimItemGroupDTO withResponsibilityType(ResponsibilityType responsibilityType) {
        this.responsibilityType = responsibilityType;

        return this;
    }

    public ClaimItemGroupDTO withClaimReason(String claimReason) {
        this.claimReason = claimReason;

        return this;
    }

    public ClaimItemGroupDTO withReason(String reason) {
        this.reason = reason;

        return this;
    }

    /**
     * An exchange is recorded as a RETURN claim whose items carry EXCHANGE status, and only the
     * first item is checked. For example, RETURN with items [EXCHANGE, NORMAL] gives true, while
     * RETURN with no items gives false.
     */
    public boolean isExchangeClaim() {
        boolean isClaimReturn = EnumTypeUtil.equals(this.claimType, ClaimType.RETURN);
        // The emptiness check comes first so get(0) is never called on an empty or null item list.
        if (isClaimReturn && CollectionUtils.isNotEmpty(getOrderItems())) {
            return EnumTypeUtil.equals(getOrderItems().get(0).getItemStatus(), ItemStatusType.EXCHANGE);
        }

        return false;
    }
}
