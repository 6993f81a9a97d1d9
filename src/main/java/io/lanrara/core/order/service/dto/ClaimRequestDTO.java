/*
 * Holds the raw claim input for one order as received from outside: order and claim numbers, claim
 * type as text, processor type, reason, provider data, the items to claim, offers and addresses.
 * Several getters normalize instead of returning fields as stored: the claim type string is
 * uppercased and resolved to a ClaimType, null Boolean flags read as false, a missing
 * responsibility reads as AMBIGUITY, and the exchange flag is forced to false for cancel claims.
 * Lists and addresses start non-null, but the setters accept any value including null.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;

public class ClaimRequestDTO implements Serializable {

    protected String orderNumber;

    protected String claimNumber;

    /**
     * Kept as free text so any casing can be received; getClaimType uppercases it in place when it
     * is read.
     */
    protected String claimType;

    protected ClaimProcessorType claimProcessorType;

    protected Long reasonId;

    protected String reason;

    protected boolean entire;

    protected String providerName;

    protected String providerCode;
    
    protected String fulfillmentStatusUrl;

    protected String referenceNumber;

    /**
     * The item list is returned and replaced by reference; ClaimRequest.withClaimRequestDTO
     * removes non-positive quantities from this very list.
     */
    protected List<ClaimItemRequestDTO> claimItems = new ArrayList<>();

    protected List<Long> customerOfferIds = new ArrayList<>();

    protected List<String> offerCodes = new ArrayList<>();

    /**
     * Both addresses start as empty AddressImpl objects, so getAddress and getExchangeAddress
     * return an object unless a setter stores null.
     */
    protected Address address = new AddressImpl();

    /**
     * The boxed Boolean flags default to false but their setters accept null; the matching getters
     * turn null into false through BooleanUtils.
     */
    protected Boolean exchangeClaim = false;

    protected Address exchangeAddress = new AddressImpl();

    protected Long fulfillmentOptionId;
    /**
     * 스스로 반품합니다.
     */
    protected Boolean selfReturned = false;

    /**
     * 클레임의 책임소재. 설정되지 않으면 AMBIGUITY로 취급한다.
     */
    protected ResponsibilityType responsibilityType;

    /**
     * 예상 환불금액을 요청한다.
     * 
     * 디폴트는 false이며, 해당 설정이 true인 경우 값이 저장되지 않고 예상되는 환불 금액을 사용자에게 전달한다.
     */
    protected Boolean estimate = false;

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public ClaimType getClaimType() {
        // Uppercasing writes back into the field, so a read mutates the DTO; blank or null values
        // are passed on unchanged.
        if (StringUtils.isNotBlank(claimType)) {
            this.claimType = this.claimType.toUpperCase();
        }
        // EnumTypeUtil resolves the name against ClaimType with CANCEL supplied as the default
        // argument, so a request sent as "cancel" is looked up as "CANCEL".
        return (ClaimType) EnumTypeUtil.getEnumType(ClaimType.class, claimType, ClaimType.CANCEL);
    }

    public boolean isRequestProcess() {
        // The processor type is checked by EnumTypeUtil.contains against a two-element array of
        // RETURN_REQUEST and CANCEL_REQUEST; a null processor type is passed through as it is.
        return EnumTypeUtil.contains(getClaimProcessorType(),
                new EnumType[]{ClaimProcessorType.RETURN_REQUEST, ClaimProcessorType.CANCEL_REQUEST});
    }

    public ResponsibilityType getResponsibilityType() {
        return responsibilityType == null ? ResponsibilityType.AMBIGUITY : responsibilityType;
    }

    public Boolean getEstimate() {
        // Declared as Boolean but never returns null, since a stored null is mapped to false.
        return BooleanUtils.toBoolean(estimate);
    }

    public Boolean getSelfReturned() {
        return BooleanUtils.toBoolean(this.selfReturned);
    }

    public Boolean getExchangeClaim() {
        // Tests the raw field for null first, then the resolved type: a request of "cancel" with
        // exchangeClaim true still yields false, and only non-cancel types expose the stored flag,
        // with null counting as false.
        if (claimType != null && !ClaimType.CANCEL.equals(getClaimType())) {
            return BooleanUtils.toBoolean(this.exchangeClaim);
        } else {
            return false;
        }
    }

    public boolean isExchangeClaim() {
        // Primitive alias that unboxes getExchangeClaim, so it follows the same cancel rule.
        return getExchangeClaim();
    }

    /* accessor and mutator */

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public ClaimProcessorType getClaimProcessorType() {
        return claimProcessorType;
    }

    public Long getReasonId() {
        return reasonId;
    }

    public String getReason() {
        return reason;
    }

    public boolean isEntire() {
        return entire;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getFulfillmentStatusUrl() {
        return fulfillmentStatusUrl;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public List<ClaimItemRequestDTO> getClaimItems() {
        return claimItems;
    }

    public List<Long> getCustomerOfferIds() {
        return customerOfferIds;
    }

    public List<String> getOfferCodes() {
        return offerCodes;
    }

    public Address getAddress() {
        return address;
    }

    public Address getExchangeAddress() {
        return exchangeAddress;
    }
    
    public Long getFulfillmentOptionId() {
        return fulfillmentOptionId;
    }
    
    public void setOrderNumber(final String orderNumber) {
        this.orderNumber = orderNumber;
    }
    
    public void setClaimNumber(final String claimNumber) {
        this.claimNumber = claimNumber;
    }
    
    public void setClaimProcessorType(final ClaimProcessorType claimProcessorType) {
        this.claimProcessorType = claimProcessorType;
    }
    
    public void setReasonId(final Long reasonId) {
        this.reasonId = reasonId;
    }
    
    public void setReason(final String reason) {
        this.reason = reason;
    }
    
    public void setEntire(final boolean entire) {
        this.entire = entire;
    }
    
    public void setProviderName(final String providerName) {
        this.providerName = providerName;
    }
    
    public void setProviderCode(final String providerCode) {
        this.providerCode = providerCode;
    }
    
    public void setFulfillmentStatusUrl(final String fulfillmentStatusUrl) {
        this.fulfillmentStatusUrl = fulfillmentStatusUrl;
    }
    
    public void setReferenceNumber(final String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
    
    /**
     * Replaces the list wholesale, including with null, which drops the empty-list default.
     */
    public void setClaimItems(final List<ClaimItemRequestDTO> claimItems) {
        this.claimItems = claimItems;
    }
    
    public void setCustomerOfferIds(final List<Long> customerOfferIds) {
        this.customerOfferIds = customerOfferIds;
    }
    
    public void setOfferCodes(final List<String> offerCodes) {
        this.offerCodes = offerCodes;
    }
    
    public void setAddress(final Address address) {
        this.address = address;
    }
    
    public void setExchangeClaim(final Boolean exchangeClaim) {
        this.exchangeClaim = exchangeClaim;
    }
    
    public void setExchangeAddress(final Address exchangeAddress) {
        this.exchangeAddress = exchangeAddress;
    }
    
    public void setFulfillmentOptionId(final Long fulfillmentOptionId) {
        this.fulfillmentOptionId = fulfillmentOptionId;
    }
    
    public void setSelfReturned(final Boolean selfReturned) {
        this.selfReturned = selfReturned;
    }
    
    public void setResponsibilityType(final ResponsibilityType responsibilityType) {
        this.responsibilityType = responsibilityType;
    }
    
    public void setEstimate(final Boolean estimate) {
        this.estimate = estimate;
    }
}
