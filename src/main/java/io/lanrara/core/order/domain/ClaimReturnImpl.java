/*
 * Persists a return or exchange claim as a JPA entity that extends the general claim with an
 * exchange order, collection and exchange addresses, courier details, a return shipping charge and
 * child rows for offers and imputed shipping fees. Status, responsibility and fulfillment type are
 * stored as type-code strings and converted back through EnumTypeUtil, with fallbacks for status
 * and responsibility. Money amounts are stored as bare BigDecimal values and wrapped as Money on
 * read. The imputed fee total is summed lazily from the child rows and cached in a transient
 * field, which getTotalRefundAmount reads unless the claim is an exchange. clone copies the claim
 * and gives it re-parented copies of its child collections.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Rows of this entity live in T_CLAIM_RETURN; with the JOINED strategy, a subclass of it would
 * keep its own columns in a separate table joined on the primary key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_RETURN")
@Description(
        name = "반품 클레임",
        comment = "클레임 중 반품에 대한 요청 정보를 관리한다. 클레임을 처리할 때, 단순히 결제액을 환불해 주기만 하면 되는 취소와 달리 반품의 경우는 실제 배송된 상품을 수거한다든가, 배송비를 추가로 과금한다든가 하는 처리가 필요하기 때문에 공통적인 클레임 정보 외에 추가 정보를 ClaimReturn 으로 관리한다. "
)
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)
        })
})
@AdminPresentationClass(friendlyName = "ClaimReturnImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class ClaimReturnImpl extends ClaimImpl implements ClaimReturn {

    /*
     * 교환 배송 정보
     */
    @ManyToOne(targetEntity = ExchangeOrderImpl.class)
    @JoinColumn(name = "EXCHANGE_ORDER_ID")
    @AdminPresentation(friendlyName = "ClaimImpl_CheckoutOrder", order = 300, prominent = true)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "checkoutNumber")
    @IndexField
    @Description(name = "교환 주문", comment = "이 Claim이 교환일 때 새로 생성된 교환 주문")
    protected ExchangeOrder exchangeOrder;
    // Holds the type code of a ReturnStatusType, not the enum itself; read and write it through
    // getReturnStatusType and setReturnStatusType so the conversion and its default apply.
    @Column(name = "RETURN_STATUS")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_ReturnStatusType", order = 800, gridOrder = 1100, prominent = true, broadleafEnumeration = "io.lanrara.core.order.service.type.ReturnStatusType", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
    @IndexField
    @Description(
            name = "반품 상태",
            comment = "반품 요청 ~ 반품 완료 까지의 상태. ReturnStatusType 참조"
    )
    protected String returnStatusType;
    // Kept as a bare amount without currency and wrapped as Money by getChargedAmount; the setter
    // stores zero for null, and getTotalRefundAmount never adds this amount.
    @Column(name = "CHARGED_AMOUNT")
    @AdminPresentation(friendlyName = "ClaimImpl_RefundAmount", order = 500, fieldType = SupportedFieldType.MONEY, prominent = true, readOnly = true)
    @Description(
            name = "추가 부과된 금액",
            comment = "이 클레임 처리를 하기 위해 고객이 추가로 지불한 금액. 반품에서 반품비 추가 부과 또는 교환 주문에서 추가 부과된 금액 합계"
    )
    protected BigDecimal chargedAmount;
    // Nullable: isClaimExchange reads null as false, while getClaimExchange hands back the raw
    // value, so null and false can only be told apart through the latter.
    @Column(name = "IS_EXCHANGE")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_ClaimExchange", order = 900)
    @Description(
            name = "교환 요청 여부",
            comment = "환불이 아닌 다른 상품으로 교환을 원한 경우인지 여부"
    )
    protected Boolean claimExchange;
    /*
     * 과실여부에 따른 반품비 처리에 필요한 Argument
     */
    @Column(name = "RESPONSIBILITY")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_ResponsibilityType", order = 1200, gridOrder = 1200, prominent = true, broadleafEnumeration = "io.lanrara.core.order.service.type.ResponsibilityType", group = @AdminPresentationGroup(name = "ClaimImpl_Reason_Group", order = 100000), fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
    @Description(
            name = "귀책 사유",
            comment = "최종 확인된 귀책 사유. 처음 고객이 반품 신청을 할 때는 null -> 반품 검품 후 관리자에 의해 최종 셋팅되며, 이 귀책 사유에 따라 반품비(초도 배송비 포함)가 달라진다."
    )
    protected String responsibilityType;
    // Plain many-to-one with no cascade, so a Location assigned here must already be persisted or
    // managed when the claim is flushed.
    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "LOCATION_ID")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_Location", tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150000, order = 1300, gridOrder = 1300, prominent = true, readOnly = true)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    @IndexField
    @Description(
            name = "반품 상품 회수 창고",
            comment = "반품 상품이 회수될 창고 위치. 최초 주문의 FulfillmentGroupItem 들이 서로 다른 Location 으로 설정된 경우 - 즉, 여러 Location에서 배송된 경우 반품 Location은 그 중 하나 또는 또 다른 한 군데일 수 있다"
    )
    protected Location returnLocation;
    // Cascades PERSIST and MERGE, so a new Address set here is saved or merged together with the
    // claim; removing the claim does not remove the address.
    @ManyToOne(targetEntity = AddressImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "COLLECT_ADDRESS_ID")
    @IndexField
    @Description(
            name = "반품 수거지 주소",
            comment = "반품 신청 시 고객이 반품 수거지 주소를 직접 입력하거나, 최초 주문 시 배송지를 이 Address 로 할 수 있다"
    )
    protected Address collectAddress;
    // Same cascade as collectAddress: a new exchange delivery address is inserted or merged along
    // with the claim.
    @ManyToOne(targetEntity = AddressImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "EXCHANGE_ADDRESS_ID")
    @IndexField
    @Description(
            name = "교환 배송지 주소",
            comment = "교환 상품이 배송될 배송지를 지정할 수 있다"
    )
    protected Address exchangeAddress;
    /*
     * 반품 배송 정보
     */
    /* 수거지 셀프 반품; 고객이 직접 배송 */
    @Column(name = "SELF_RETURNED")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_SelfReturned", tooltip = "ClaimReturnImpl_SelfReturned_Tooltip", tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150000, order = 1390)
    protected Boolean selfReturned;
    // The courier fields are free text; nothing in this class checks them or derives one from
    // another.
    @Column(name = "PROVIDER_NAME")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_ProviderName", tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150000, order = 1400)
    @Description(
            name = "택배사",
            comment = "반품 수거 시 고객이 반품 상품을 직접 발송한 경우 택배사를 입력한다"
    )
    protected String providerName;
    @Column(name = "PROVIDER_CODE")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_ProviderCode", tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150000, order = 1410)
    @Description(
            name = "택배사",
            comment = "반품 수거 시 고객이 반품 상품을 직접 발송한 경우 택배사를 입력한다"
    )
    protected String providerCode;
    @Column(name = "FULFILL_STATUS_URL")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_FulfillmentStatusUrl", tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150000, order = 1410)
    @Description(
            name = "택배사",
            comment = "반품 수거 시 고객이 반품 상품을 직접 발송한 경우 택배사를 입력한다"
    )
    protected String fulfillmentStatusUrl;
    @Column(name = "REFERENCE_NUMBER")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_ReferenceNumber", tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150000, order = 1500)
    @Description(
            name = "반품 수거 택배 송장",
            comment = "반품 수거 시 고객이 반품 상품을 직접 발송한 경우 택배 송장 번호를 입력받는다"
    )
    protected String returnReferenceNumber;
    // Stored without currency; getReturnFulfillmentCharge rebuilds Money through MoneyUtil, and
    // the setter writes zero for null, so a cleared charge reads back as zero.
    @Column(name = "FULFILLMENT_CHARGE")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_ReturnFulfillmentCharge", tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150000, order = 1600)
    @Description(
            name = "반품 택배비",
            comment = "반품 택배비가 청구된 경우 반품 택배비에 해당하는 금액을 저장한다. 환불액 = (반품 상품 가격 - 반품 택배비) 이다."
    )
    protected BigDecimal returnFulfillmentCharge;
    // Cascades PERSIST, MERGE and REFRESH, and is excluded from the admin form, so it is set only
    // from code.
    @ManyToOne(targetEntity = FulfillmentOptionImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    @AdminPresentation(excluded = true)
    protected FulfillmentOption returnFulfillmentOption;
    /*
     * 반품 처리 진행 정보
     */
    @Column(name = "APPROVED_DATE")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_ApprovedDate", order = 1700)
    protected LocalDateTime approvedDate;
    // New instances start with the PHYSICAL_SHIP type code; an instance loaded from the database
    // takes the stored column value instead.
    @Column(name = "FULFILLMENT_TYPE")
    @AdminPresentation(friendlyName = "FulfillmentGroupImpl_FG_Type", order = 1900, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "org.dalnovan.core.order.service.type.FulfillmentType")
    protected String fulfillmentType = FulfillmentType.PHYSICAL_SHIP.getType();
    // Inverse side of the relation: each ClaimReturnOfferInfo's claimReturn field owns the foreign
    // key, so an element added here must also point back to this claim, as clone does.
    // CascadeType.ALL saves and removes the children with the claim, and BatchSize lets the lists
    // of up to 20 claims load in one query.
    @OneToMany(mappedBy = "claimReturn", targetEntity = ClaimReturnOfferInfoImpl.class, cascade = CascadeType.ALL)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ClaimReturnImpl_ClaimReturnOfferInfos", tab = "ClaimImpl_ClaimPayments_Tab", tabOrder = 30000, order = 1500)
    protected List<ClaimReturnOfferInfo> claimReturnOfferInfos = new ArrayList<>();
    /**
     * 반품으로 회수되는 초도 배송비 항목. getImputedFulfillmentFee 에서 합산된다.
     */
    @OneToMany(mappedBy = "claimReturn", targetEntity = ClaimReturnImputedFeeImpl.class, cascade = CascadeType.ALL)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ClaimReturnImpl_ClaimReturnImputedFees", tab = "ClaimImpl_ClaimPayments_Tab", tabOrder = 30000, order = 1600)
    protected List<ClaimReturnImputedFee> claimReturnImputedFees = new ArrayList<>();
    /**
     * 최초 배송비 중에 회수되어야 하는 부분
     * ClaimReturnImputedFee 들의 합계로 계산되어 보관된다.
     */
    @Transient
    protected Money imputedFulfillmentFee;

    @Override
    public ReturnStatusType getReturnStatusType() {
        // Converts the stored code with REQUESTED given as the default, so a claim whose status
        // was never set is treated by callers such as isLastProcess as a request still in
        // progress.
        return (ReturnStatusType) EnumTypeUtil.getEnumType(ReturnStatusType.class, returnStatusType, ReturnStatusType.REQUESTED);
    }

    @Override
    public void setReturnStatusType(ReturnStatusType returnStatusType) {
        // Null clears the stored code, after which reads fall back to the REQUESTED default again.
        if (returnStatusType == null) {
            this.returnStatusType = null;
        } else {
            this.returnStatusType = returnStatusType.getType();
        }
    }

    @Override
    public ResponsibilityType getResponsibilityType() {
        // The default is worked out on every call, before the conversion: AMBIGUITY when
        // getClaimReason() is null, otherwise the responsibility type carried by the claim reason.
        // For example, a claim with no stored code and no reason resolves to AMBIGUITY.
        return (ResponsibilityType) EnumTypeUtil.getEnumType(ResponsibilityType.class, responsibilityType,
                        (getClaimReason() == null)
                                ? ResponsibilityType.AMBIGUITY
                                : getClaimReason().getResponsibilityType());
    }

    @Override
    public void setResponsibilityType(ResponsibilityType responsibilityType) {
        if (responsibilityType == null) {
            this.responsibilityType = null;
        } else {
            this.responsibilityType = responsibilityType.getType();
        }
    }

    @Override
    public Money getReturnFulfillmentCharge() {
        return MoneyUtil.getMoney(returnFulfillmentCharge);
    }

    @Override
    public void setReturnFulfillmentCharge(Money returnFulfillmentCharge) {
        // Null is stored as zero rather than null, so after any call to this setter the column
        // holds an amount.
        if (returnFulfillmentCharge == null) {
            this.returnFulfillmentCharge = BigDecimal.ZERO;
        } else {
            this.returnFulfillmentCharge = returnFulfillmentCharge.getAmount();
        }
    }

    @Override
    public LocalDateTime getCompleteDate() {
        // Uses the last modification time as the completion time, and only once the status is
        // terminal; a later update to a finished claim therefore moves this date.
        return (isLastProcess() ? getUpdatedAt() : null);
    }

    @Override
    public boolean isLastProcess() {
        // Terminal states are REFUNDED, REJECTED and ARCHIVED; any other status, including the
        // REQUESTED default, counts as still in progress.
        return (getReturnStatusType() != null
                && (getReturnStatusType().equals(ReturnStatusType.REFUNDED)
                || getReturnStatusType().equals(ReturnStatusType.REJECTED) /* 반품 거부 */
                || getReturnStatusType().equals(ReturnStatusType.ARCHIVED)
        ));
    }

    @Override
    public boolean isClaimExchange() {
        return BooleanUtils.toBoolean(claimExchange);
    }

    @Override
    public Money getChargedAmount() {
        return getMoney(chargedAmount);
    }

    @Override
    public void setChargedAmount(Money chargedAmount) {
        // Same null-to-zero rule as setReturnFulfillmentCharge; only the amount is kept, and the
        // currency of the passed Money is dropped.
        if (chargedAmount == null) {
            this.chargedAmount = BigDecimal.ZERO;
        } else {
            this.chargedAmount = chargedAmount.getAmount();
        }
    }

    @Override
    public Boolean getSelfReturned() {
        // Returns a Boolean that is never null, because a null field is read as false.
        return BooleanUtils.toBoolean(selfReturned);
    }

    @Override
    public FulfillmentType getFulfillmentType() {
        // No default is passed here, unlike the status and responsibility getters; the field
        // initializer supplies PHYSICAL_SHIP for new instances.
        return (FulfillmentType) EnumTypeUtil.getEnumType(FulfillmentType.class, fulfillmentType);
    }

    @Override
    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = EnumTypeUtil.getType(fulfillmentType);
    }

    @Override
    public ClaimReturn clone() {
        // Only base-claim fields, the id, the exchange order and the fulfillment type are copied;
        // the other fields of this class, such as status, responsibility, addresses, courier
        // details, charges, approval date and exchange flag, keep their defaults in the copy.
        ClaimReturn cloned = new ClaimReturnImpl();
        cloned.setExternalId(getExternalId());
        cloned.setClaimNumber(getClaimNumber());
        // Claim reason, placed order and exchange order are handed over as the same references,
        // not copies.
        cloned.setClaimReason(getClaimReason());
        cloned.setReason(getReason());
        cloned.setClaimType(getClaimType());
        cloned.setRefundAmount(getRefundAmount());
        cloned.setRefundFulfillmentCharge(getRefundFulfillmentCharge());
        cloned.setPlacedOrder(getPlacedOrder());
        cloned.setEntireProcess(isEntireProcess());
        // The copy keeps this claim's id, so it identifies the same database row as the source.
        cloned.setId(getId());
        cloned.setExchangeOrder(getExchangeOrder());
        cloned.setFulfillmentType(getFulfillmentType());

        // Each fee is cloned and pointed at the copy, because the child's back-reference owns the
        // relation. An empty or null source list leaves the copy's own new empty list in place.
        // The cached imputed total is not copied, so the copy sums its cloned fees on first use.
        if (CollectionUtils.isNotEmpty(getClaimReturnImputedFees())) {
            List<ClaimReturnImputedFee> fees = new ArrayList<>();
            for (ClaimReturnImputedFee fee : getClaimReturnImputedFees()) {
                ClaimReturnImputedFee clonedFee = fee.clone();
                clonedFee.setClaimReturn(cloned);
                fees.add(clonedFee);
            }
            cloned.setClaimReturnImputedFees(fees);
        }

        if (CollectionUtils.isNotEmpty(getClaimReturnOfferInfos())) {
            List<ClaimReturnOfferInfo> offers = new ArrayList<>();
            for (ClaimReturnOfferInfo info : getClaimReturnOfferInfos()) {
                ClaimReturnOfferInfo clonedInfo = info.clone();
                clonedInfo.setClaimReturn(cloned);
                offers.add(clonedInfo);
            }
            cloned.setClaimReturnOfferInfos(offers);
        }

        // Payments and items from the base claim get the same treatment, re-parented through
        // setClaim instead of setClaimReturn.
        if (CollectionUtils.isNotEmpty(getClaimPayments())) {
            List<ClaimPayment> clonedPayments = new ArrayList<>();
            for (ClaimPayment payment : getClaimPayments()) {
                ClaimPayment clonedPayment = payment.clone();
                clonedPayment.setClaim(cloned);
                clonedPayments.add(clonedPayment);
            }
            cloned.setClaimPayments(clonedPayments);
        }

        if (CollectionUtils.isNotEmpty(getClaimItems())) {
            List<ClaimItem> claimItems = new ArrayList<>();
            for (ClaimItem claimItem : getClaimItems()) {
                ClaimItem clonedItem = claimItem.clone();
                clonedItem.setClaim(cloned);
                claimItems.add(clonedItem);
            }
            cloned.setClaimItems(claimItems);
        }

        return cloned;
    }

    @Override
    public Money getTotalRefundAmount() {
        // For example, a refund of 30,000, a return charge of 3,000 and imputed fees of 2,500 give
        // 35,500 for a plain return, but only 30,000 for an exchange, where both extra parts are
        // skipped.
        Money total = getRefundAmount();

        if (!isClaimExchange()) { // 교환 요청인 경우 초도 배송비, 반품 택배비는 포함되지 않음
            total = total.add(getReturnFulfillmentCharge()); // 반품 택배비
            total = total.add(getImputedFulfillmentFee()); // 반품 클레임으로 인한 초도 배송비
        }

        // 추가 부과액(chargedAmount)은 총 금액에 포함하지 않는다.

        return total;
    }

    @Override
    public Money getImputedFulfillmentFee() {
        // Sums the fee rows once and caches the result. With fees of 2,500 and 1,000, the first
        // call returns 3,500, and later calls return that cached value even if the list has
        // changed since.
        if (imputedFulfillmentFee == null) {
            // getPlacedOrder() must be non-null on the first call, because its currency seeds the
            // zero starting total; a claim with no fee rows therefore yields zero in the order's
            // currency.
            imputedFulfillmentFee = new Money(getPlacedOrder().getCurrency());
            if (CollectionUtils.isNotEmpty(getClaimReturnImputedFees())) {
                for (ClaimReturnImputedFee fee : getClaimReturnImputedFees()) {
                    imputedFulfillmentFee = imputedFulfillmentFee.add(fee.getImputedFulfillmentFee());
                }
            }
        }
        return imputedFulfillmentFee;
    }

    @Override
    public ExchangeOrder getExchangeOrder() {
        return exchangeOrder;
    }

    @Override
    public Boolean getClaimExchange() {
        // Raw value, null included; isClaimExchange gives the null-as-false reading.
        return claimExchange;
    }

    @Override
    public Location getReturnLocation() {
        return returnLocation;
    }

    @Override
    public Address getCollectAddress() {
        return collectAddress;
    }

    @Override
    public Address getExchangeAddress() {
        return exchangeAddress;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public String getProviderCode() {
        return providerCode;
    }

    @Override
    public String getFulfillmentStatusUrl() {
        return fulfillmentStatusUrl;
    }

    @Override
    public String getReturnReferenceNumber() {
        return returnReferenceNumber;
    }

    @Override
    public FulfillmentOption getReturnFulfillmentOption() {
        return returnFulfillmentOption;
    }

    @Override
    public LocalDateTime getApprovedDate() {
        return approvedDate;
    }

    @Override
    public List<ClaimReturnOfferInfo> getClaimReturnOfferInfos() {
        // Returns the live list held by the entity, so changes made through it are flushed by JPA;
        // each new element still needs its claimReturn set to this claim.
        return claimReturnOfferInfos;
    }

    @Override
    public List<ClaimReturnImputedFee> getClaimReturnImputedFees() {
        return claimReturnImputedFees;
    }

    @Override
    public void setExchangeOrder(final ExchangeOrder exchangeOrder) {
        this.exchangeOrder = exchangeOrder;
    }

    @Override
    public void setClaimExchange(final Boolean claimExchange) {
        this.claimExchange = claimExchange;
    }

    @Override
    public void setReturnLocation(final Location returnLocation) {
        this.returnLocation = returnLocation;
    }

    @Override
    public void setCollectAddress(final Address collectAddress) {
        this.collectAddress = collectAddress;
    }

    @Override
    public void setExchangeAddress(final Address exchangeAddress) {
        this.exchangeAddress = exchangeAddress;
    }

    @Override
    public void setSelfReturned(final Boolean selfReturned) {
        this.selfReturned = selfReturned;
    }

    @Override
    public void setProviderName(final String providerName) {
        this.providerName = providerName;
    }

    @Override
    public void setProviderCode(final String providerCode) {
        this.providerCode = providerCode;
    }

    @Override
    public void setFulfillmentStatusUrl(final String fulfillmentStatusUrl) {
        this.fulfillmentStatusUrl = fulfillmentStatusUrl;
    }

    @Override
    public void setReturnReferenceNumber(final String returnReferenceNumber) {
        this.returnReferenceNumber = returnReferenceNumber;
    }

    @Override
    public void setReturnFulfillmentOption(final FulfillmentOption returnFulfillmentOption) {
        this.returnFulfillmentOption = returnFulfillmentOption;
    }

    @Override
    public void setApprovedDate(final LocalDateTime approvedDate) {
        this.approvedDate = approvedDate;
    }

    @Override
    public void setClaimReturnOfferInfos(final List<ClaimReturnOfferInfo> claimReturnOfferInfos) {
        // Replaces the list reference as given; unlike clone, it does not set each element's
        // back-reference.
        this.claimReturnOfferInfos = claimReturnOfferInfos;
    }

    @Override
    public void setClaimReturnImputedFees(final List<ClaimReturnImputedFee> claimReturnImputedFees) {
        // Replacing the fees leaves the cached imputedFulfillmentFee as it was; call
        // setImputedFulfillmentFee(null) so the next read sums the new list.
        this.claimReturnImputedFees = claimReturnImputedFees;
    }

    // Has no @Override, unlike the other accessors. Passing null clears the cache so that
    // getImputedFulfillmentFee sums the fee rows again, and any other value is returned by it as
    // is until cleared.
    public void setImputedFulfillmentFee(final Money imputedFulfillmentFee) {
        this.imputedFulfillmentFee = imputedFulfillmentFee;
    }
}
