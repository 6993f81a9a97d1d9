package io.lanrara.core.order.domain;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.service.type.ClaimPaymentType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.type.FulfillmentType;

public interface ClaimReturn extends Claim {

    List<ClaimReturnImputedFee> getClaimReturnImputedFees();

    void setClaimReturnImputedFees(final List<ClaimReturnImputedFee> claimReturnImputedFees);

    FulfillmentType getFulfillmentType();

    void setFulfillmentType(FulfillmentType fulfillmentType);

    ReturnStatusType getReturnStatusType();

    void setReturnStatusType(ReturnStatusType returnStatusType);

    ResponsibilityType getResponsibilityType();

    void setResponsibilityType(ResponsibilityType responsibilityType);

    Address getCollectAddress();

    void setCollectAddress(Address collectAddress);

    Address getExchangeAddress();

    void setExchangeAddress(Address exchangeAddress);

    Money getReturnFulfillmentCharge();

    void setReturnFulfillmentCharge(Money returnFulfillmentCharge);

    /**
     * 반품을 요청할 때 선택했던 택배사 명칭
     */
    String getProviderName();

    void setProviderName(final String providerName);

    /**
     * 반품을 요청할 때 선택했던 택배사 코드
     */
    String getProviderCode();

    void setProviderCode(String providerCode);

    /**
     * 반품을 요청할 때 조회했던 URL 저장
     */
    String getFulfillmentStatusUrl();

    void setFulfillmentStatusUrl(final String fulfillmentStatusUrl);

    /**
     * True 이면 고객이 직접 반품발송, 즉 운송장을 입력하지 않는다는 의미
     */
    Boolean getSelfReturned();

    void setSelfReturned(final Boolean selfReturned);

    /**
     * 수거요청을 요청할 때 부여된 수거요청번호
     */
    String getReturnReferenceNumber();

    void setReturnReferenceNumber(final String returnReferenceNumber);

    /**
     * 반품 회수 수거지 Location
     */
    Location getReturnLocation();

    void setReturnLocation(final Location returnLocation);

    /**
     * ClaimReturn 생성 시 반품에 대한 FulfillmentOption 저장
     *
     */
    FulfillmentOption getReturnFulfillmentOption();

    void setReturnFulfillmentOption(final FulfillmentOption returnFulfillmentOption);

    /**
     * 판매자가 반품을 승인한 날짜
     */
    LocalDateTime getApprovedDate();

    void setApprovedDate(final LocalDateTime approvedDate);

    /**
     * 반품을 완료한 날짜
     */
    LocalDateTime getCompleteDate();

    /**
     * 현재 이 ClaimReturn이 처리되는 단계가 마지막 단계 (보상단계)인가 ? 즉, 이 ClaimReturn을 승인 하면 바로 환불 처리될 예정이거나, 혹은 이미 환불된 상태인지 여부.
     */
    boolean isLastProcess();

    /**
     * 취소된, 반려된, 보관된 반품이 아닌것.
     */
    @Override
    default boolean isAvailable() {
        // A missing status counts as unavailable; CANCELLED, REJECTED and ARCHIVED returns are
        // likewise excluded.
        final ReturnStatusType status = getReturnStatusType();
        return status != null
                && !EnumTypeUtil.contains(status, ReturnStatusType.CANCELLED, ReturnStatusType.REJECTED, ReturnStatusType.ARCHIVED);
    }

    boolean isClaimExchange();

    Boolean getClaimExchange();

    void setClaimExchange(final Boolean claimExchange);

    default LocalDateTime getLatestUpdatedDate() {
        // Picks the most advanced timestamp reached: completion, then approval, then creation. For
        // example, an approved but unfinished return reports its approval date.
        return getCompleteDate() != null
                ? getCompleteDate()
                : getApprovedDate() != null ? getApprovedDate() : getCreatedAt();
    }

    /**
     * 반품에 연결된 교환 주문 정보
     */
    ExchangeOrder getExchangeOrder();

    void setExchangeOrder(final ExchangeOrder exchangeOrder);

    Money getChargedAmount();

    void setChargedAmount(final Money chargedAmount);

    default Map<PaymentType, Money> getChargedPaymentMap() {
        // Only payments recorded under the CHARGED claim payment type are included.
        return getClaimPaymentMap(ClaimPaymentType.CHARGED);
    }

    /**
     * Clone
     */
    ClaimReturn clone();

    /**
     * 반품 요청 시 출력되는 총 환불 예정 금액. 반품배송비 포함
     */
    Money getTotalRefundAmount();

    /**
     * 유효한 반품이면서 환불이 된 상태
     */
    @Override
    default boolean isProcessed() {
        // The isAvailable check runs first, so a null status short-circuits before isRefunded is
        // called on it.
        return isAvailable() && getReturnStatusType().isRefunded();
    }

    /**
     * 종료된 상태
     */
    default boolean isTerminated() {
        // A null status is treated as not terminated.
        final ReturnStatusType status = getReturnStatusType();
        return status != null && status.isTerminated();
    }

    /**
     * 종료되지 않았고 아직 환불되지 않은 진행 중 상태
     */
    default boolean isInProgress() {
        // Unlike isTerminated, a null status is not guarded here; isRefunded is called on the
        // status directly.
        return !isTerminated() && !getReturnStatusType().isRefunded();
    }

    List<ClaimReturnOfferInfo> getClaimReturnOfferInfos();

    void setClaimReturnOfferInfos(List<ClaimReturnOfferInfo> claimReturnOfferInfos);

    Money getImputedFulfillmentFee();

}
