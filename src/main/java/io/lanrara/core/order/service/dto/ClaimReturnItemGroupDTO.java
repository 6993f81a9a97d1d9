/*
 * Describes one return or exchange group within a claim, extending the shared claim item group
 * with return-specific data: reference and location ids, fulfillment option, return status,
 * charges and fees, fault and payment flags, and the exchange order and addresses. Values are
 * filled through chaining with-methods that each return this and read through plain getters; this
 * class declares no setters. The two overridden with-methods narrow the return type to this class,
 * so a chain that starts with them can go on to call the return-specific methods.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.core.order.service.type.ReturnStatusType;

import org.dalnovan.common.money.Money;

/**
 * ClaimRequest 관련하여 외부로부터 입력된 정보값
 */
public class ClaimReturnItemGroupDTO extends ClaimItemGroupDTO {

    /**
     * Declared here and returned by the overridden getReferenceNumber, so reads through this class
     * see this field.
     */
    protected String referenceNumber;

    /**
     * 웹훅 데이터를 전달받아 반품처리 시 구분처리를 위한 전달 인지값 field, 실제 데이터에서는 LocationId 값으로 사용된다.
     */
    protected Long locationId;

    /**
     * 주문시에 결정한 배송 방법
     */
    protected Long fulfillmentOptionId;

    /**
     * Null until withReturnStatusType is called; there is no default status.
     */
    protected ReturnStatusType returnStatusType;

    /**
     * The money fields start at Money.ZERO rather than null, so sums over them need no null check
     * unless a with-method stores null.
     */
    protected Money chargedAmount = Money.ZERO;

    /**
     * allocated fee by each return item quantities.
     */
    protected Money returnFulfillmentCharge = Money.ZERO;

    /**
     * imputed fee by each return item quantities.
     * delivery fee + imputed fee(if required) => imputed fulfillment fee
     */
    protected Money imputedFulfillmentFee = Money.ZERO;

    /**
     * when request is returned by platform, set buyer's fault
     */
    protected boolean buyerFault = false;

    /**
     * These boxed flags default to false but are returned raw, so a null passed to
     * withPaymentRequired or withExchange comes back as null.
     */
    protected Boolean paymentRequired = false;

    /**
     * Exchange mall item will be another order.
     */
    protected Boolean exchange = false;

    /**
     * Exchange order number and id are set by separate methods, and nothing here keeps them in
     * step.
     */
    protected String exchangeOrderNumber;

    protected Long exchangeOrderId;

    /**
     * Both addresses start null and are only filled by their with-methods.
     */
    protected AddressDTO<ClaimItemGroupDTO> collectAddress;

    protected AddressDTO<ClaimItemGroupDTO> exchangeAddress;

    /**
     * Only the claim id and number go to the parent; every other field keeps its default until a
     * with-method sets it.
     */
    public ClaimReturnItemGroupDTO(Long claimId, String claimNumber) {
        super(claimId, claimNumber);
    }

    public ClaimReturnItemGroupDTO withChargedAmount(final Money chargedAmount) {
        this.chargedAmount = chargedAmount;
        return this;
    }

    public ClaimReturnItemGroupDTO withReturnStatusType(final ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
        return this;
    }

    public ClaimReturnItemGroupDTO withExchangeOrderId(final Long exchangeOrderId) {
        this.exchangeOrderId = exchangeOrderId;
        return this;
    }

    public ClaimReturnItemGroupDTO withCollectAddress(final AddressDTO<ClaimItemGroupDTO> collectAddress) {
        this.collectAddress = collectAddress;
        return this;
    }

    /**
     * Overrides with a narrower return type, so
     * withReferenceNumber(...).withLocationId(...).withExchange(true) chains without casts.
     */
    @Override
    public ClaimReturnItemGroupDTO withReferenceNumber(final String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

    @Override
    public ClaimReturnItemGroupDTO withLocationId(final Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public ClaimReturnItemGroupDTO withFulfillmentOptionId(final Long fulfillmentOptionId) {
        this.fulfillmentOptionId = fulfillmentOptionId;
        return this;
    }

    public ClaimReturnItemGroupDTO withReturnFulfillmentCharge(final Money returnFulfillmentCharge) {
        this.returnFulfillmentCharge = returnFulfillmentCharge;
        return this;
    }

    public ClaimReturnItemGroupDTO withPaymentRequired(final Boolean paymentRequired) {
        this.paymentRequired = paymentRequired;
        return this;
    }

    public ClaimReturnItemGroupDTO withExchangeAddress(final AddressDTO<ClaimItemGroupDTO> exchangeAddress) {
        this.exchangeAddress = exchangeAddress;
        return this;
    }

    public ClaimReturnItemGroupDTO withExchangeOrderNumber(final String exchangeOrderNumber) {
        this.exchangeOrderNumber = exchangeOrderNumber;
        return this;
    }

    public ClaimReturnItemGroupDTO withImputedFulfillmentFee(Money imputedFulfillmentFee) {
        this.imputedFulfillmentFee = imputedFulfillmentFee;
        return this;
    }

    /**
     * Primitive, so it is false until set and never null.
     */
    public ClaimReturnItemGroupDTO withBuyerFault(boolean buyerFault) {
        this.buyerFault = buyerFault;
        return this;
    }

    public ClaimReturnItemGroupDTO withExchange(Boolean exchange) {
        this.exchange = exchange;
        return this;
    }

    @Override
    public String getReferenceNumber() {
        return referenceNumber;
    }

    @Override
    public Long getLocationId() {
        return locationId;
    }

    public Long getFulfillmentOptionId() {
        return fulfillmentOptionId;
    }

    public ReturnStatusType getReturnStatusType() {
        return returnStatusType;
    }

    public Money getChargedAmount() {
        return chargedAmount;
    }

    public Money getReturnFulfillmentCharge() {
        return returnFulfillmentCharge;
    }

    public Money getImputedFulfillmentFee() {
        return imputedFulfillmentFee;
    }

    public boolean isBuyerFault() {
        return buyerFault;
    }

    public Boolean getPaymentRequired() {
        return paymentRequired;
    }

    public Boolean getExchange() {
        return exchange;
    }

    public String getExchangeOrderNumber() {
        return exchangeOrderNumber;
    }

    public Long getExchangeOrderId() {
        return exchangeOrderId;
    }

    public AddressDTO<ClaimItemGroupDTO> getCollectAddress() {
        return collectAddress;
    }

    public AddressDTO<ClaimItemGroupDTO> getExchangeAddress() {
        return exchangeAddress;
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class; the claim id and number given to the
        // parent are not printed.
        return "ClaimReturnItemGroupDTO(referenceNumber=" + this.getReferenceNumber() + ", locationId=" + this.getLocationId() + ", fulfillmentOptionId=" + this.getFulfillmentOptionId() + ", returnStatusType=" + this.getReturnStatusType() + ", chargedAmount=" + this.getChargedAmount() + ", returnFulfillmentCharge=" + this.getReturnFulfillmentCharge() + ", imputedFulfillmentFee=" + this.getImputedFulfillmentFee() + ", buyerFault=" + this.isBuyerFault() + ", paymentRequired=" + this.getPaymentRequired() + ", exchange=" + this.getExchange() + ", exchangeOrderNumber=" + this.getExchangeOrderNumber() + ", exchangeOrderId=" + this.getExchangeOrderId() + ", collectAddress=" + this.getCollectAddress() + ", exchangeAddress=" + this.getExchangeAddress() + ")";
    }
}
