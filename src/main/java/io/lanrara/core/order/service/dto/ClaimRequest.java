/*
 * Carries one claim on an order into the claim service: it wraps the caller's ClaimRequestDTO
 * together with processing options such as a claim type override, the forced flag, responsibility,
 * estimated and supplied refund data and a location id. The fluent with-methods return this so a
 * request can be built in one chain, and the plain setters change the same fields afterwards.
 * getClaimType lets an explicitly set type win over the type parsed from the wrapped DTO.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import java.io.Serializable;
import java.util.List;

public class ClaimRequest implements Serializable {

    /**
     * Starts as an empty ErrorDTO rather than null, so getError returns an object until setError
     * replaces it.
     */
    protected ErrorDTO error = new ErrorDTO();

    protected ClaimRequestDTO claimRequestDTO;

    /**
     * 클레임의 종류를 설정한다. {@link ClaimType} 외부에서 클레임 타입을 제어하고자 할때 사용하며, 설정되지 않으면 요청의 클레임 타입을 사용한다.
     */
    protected ClaimType claimType;

    /**
     * Claim Event가 등록되어 있며 field validation에서 등록된 이벤트에 대한 수량을 체크하기 위함이다.
     *
     * @see ClaimItemRequestDTO
     */
    protected boolean forced;

    /**
     * 배송비, 클레임비 등의 책임소재가 귀채 있는 경우 설정한다.
     */
    protected ResponsibilityType responsibilityType;

    /**
     * 예상 환불 정보 환불 금액을 계산하여 사용자에게 전달함
     *
     * @see RefundPaymentDTO
     */
    protected RefundPaymentDTO estimateRefundPayment;

    /**
     * 환불을 위해 외부로부터 입력된 환불 추가 정보
     *
     * @see RefundPaymentDTO
     */
    protected RefundPaymentDTO refundPayment;

    protected Long locationId;

    /**
     * Within this class the wrapped DTO is stored only here, so every stored request has its items
     * filtered first; a null argument fails with NullPointerException at the first call.
     */
    public ClaimRequest withClaimRequestDTO(ClaimRequestDTO claimRequest) {
        final List<ClaimItemRequestDTO> claimItems = claimRequest.getClaimItems();
        // Drops items whose quantity is zero or negative from the DTO's own list in place, so the
        // caller's DTO changes as well and the list must be mutable; quantities 2, 0 and -1 leave
        // only the first item.
        claimItems.removeIf(e -> e.getQuantity() <= 0);
        this.claimRequestDTO = claimRequest;
        return this;
    }

    public ClaimRequest withClaimType(ClaimType claimType) {
        this.claimType = claimType;
        return this;
    }

    public ClaimRequest withForced(boolean forced) {
        this.forced = forced;
        return this;
    }

    public ClaimRequest withResponsibilityType(ResponsibilityType responsibilityType) {
        this.responsibilityType = responsibilityType;
        return this;
    }

    public ClaimRequest withEstimateRefundPayment(RefundPaymentDTO estimateRefundPayment) {
        this.estimateRefundPayment = estimateRefundPayment;
        return this;
    }

    public ClaimRequest withRefundPayment(RefundPaymentDTO refundPayment) {
        this.refundPayment = refundPayment;
        return this;
    }

    public ClaimRequest withLocationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public ClaimType getClaimType() {
        // An explicit claimType takes precedence; otherwise the wrapped DTO parses its string
        // type, so withClaimRequestDTO must have run first or this throws NullPointerException.
        return this.claimType == null ? this.getClaimRequestDTO().getClaimType() : this.claimType;
    }

    public ErrorDTO getError() {
        return error;
    }

    public ClaimRequestDTO getClaimRequestDTO() {
        return claimRequestDTO;
    }

    public boolean isForced() {
        return forced;
    }

    public ResponsibilityType getResponsibilityType() {
        return responsibilityType;
    }

    public RefundPaymentDTO getEstimateRefundPayment() {
        return estimateRefundPayment;
    }

    public RefundPaymentDTO getRefundPayment() {
        return refundPayment;
    }

    public Long getLocationId() {
        return locationId;
    }
    
    public void setError(final ErrorDTO error) {
        this.error = error;
    }
    
    public void setClaimType(final ClaimType claimType) {
        this.claimType = claimType;
    }
    
    public void setForced(final boolean forced) {
        this.forced = forced;
    }
    
    public void setResponsibilityType(final ResponsibilityType responsibilityType) {
        this.responsibilityType = responsibilityType;
    }
    
    public void setEstimateRefundPayment(final RefundPaymentDTO estimateRefundPayment) {
        this.estimateRefundPayment = estimateRefundPayment;
    }
    
    public void setRefundPayment(final RefundPaymentDTO refundPayment) {
        this.refundPayment = refundPayment;
    }
    
    public void setLocationId(final Long locationId) {
        this.locationId = locationId;
    }

}
