/*
 * Records one line of a claim: the fulfillment group item being claimed, how many units were
 * requested, collected and confirmed, and the estimated, item and confirmed amounts. Amounts are
 * kept as BigDecimal columns and pass through MoneyUtil whenever they are read or written as
 * Money. The prorated refund is held as a JSON string and converted through ProratedPaymentDTO on
 * each access. Status history lives in a child list mapped by the status side's claimItem field,
 * with cascade all and orphan removal. isDispute reads that list together with the parent claim's
 * responsibility type.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;
import io.lanrara.core.order.service.type.ResponsibilityType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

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
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 클레임 요청된 상품 .
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_ITEM")
@Description(name = "클레임 요청 상품",
        comment = "클레임을 요청한 상품과 원본 주문 상품과의 관계를 관리한다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE,
        region = "blOrderElements")
@AdminPresentationClass(friendlyName = "ClaimItemImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "",
                mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
)
public class ClaimItemImpl implements ClaimItem {

    // Assigned by the IdGenerator sequence; clone copies it, so a clone carries the same identity
    // as its source.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ClaimCancelItem", columnName = "ITEM_ID")
    protected Long id;

    /*관리 대상*/

    /**
     * Claim
     */
    @ManyToOne(targetEntity = ClaimImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @AdminPresentation(excluded = true)
    @Description(name = "Claim ID", comment = "매핑된 Claim 정보")
    @IndexField
    protected Claim claim;

    /**
     * FulfillmentGroup Item
     */
    @ManyToOne(targetEntity = FulfillmentGroupItemImpl.class, cascade = {CascadeType.MERGE, CascadeType.REFRESH})
    @JoinColumn(name = "FG_ITEM_ID")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemImpl", order = 200, prominent = true, gridOrder = 200)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "orderItem.name")
    @Description(name = "FulfillmentGroupItem id", comment = "매핑된 FulfillmentGroupItem 정보")
    protected FulfillmentGroupItem fulfillmentGroupItem;

    /**
     * 클레임 요청 수량
     */
    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "RelatedItemImpl_Quantity", order = 300, prominent = true, gridOrder = 300, defaultValue = "0")
    @Description(name = "취소/반품 수량", comment = "Claim 이 요청된 Order item 의 수량")
    protected Integer quantity = 0;

    /**
     * 추정 환불 금액
     */
    @Column(name = "DERIVED_RETURN_AMOUNT", precision = 19, scale = 5)
    @Description(name = "예상 환불 예정 금액", comment = "수거된 수량을 바탕으로 산출된 예상 환불액. 실제 환불액은 confirmedReturnItems 로 확정된다.")
    @AdminPresentation(friendlyName = "ClaimReturnItemImpl_EstimateAmount",
            fieldType = SupportedFieldType.MONEY,
            order = 400,
            prominent = true,
            gridOrder = 400,
            readOnly = true
    )
    protected BigDecimal estimateAmount;

    /**
     * 상품의 판매 금액, 예상 환불금 적용시 기초가 됨
     */
    @Column(name = "ITEM_AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "ClaimItemImpl_ItemAmount", order = 500, prominent = true, gridOrder = 500, tooltip = "ClaimItemImpl_ItemAmount_Tooltip")
    protected BigDecimal itemAmount;


    /*추적 대상*/

    /**
     * 수거된 수량
     */
    @Column(name = "COLLECTED_QUANTITY")
    @Description(name = "수거된 수량", comment = "최초 반품 입고된 수량")
    @AdminPresentation(friendlyName = "ClaimReturnItemImpl_CollectedQuantity", order = 200, prominent = true, gridOrder = 200, readOnly = true, defaultValue = "0")
    protected Integer collectedQuantity = 0;

    /**
     * 정상 입고된 상품의 수량 .
     *
     * CollectedQuantity 가 ConfirmedQuantity 와 다르다면, 이상이 생겨 따로 조치를 취한 것.
     */
    @Column(name = "CONFIRMED_QUANTITY")
    @Description(name = "반품 입고 확인 수량", comment = "정상 입고된 수량. 이 값이 RequestedQuantity 와 차이가 난다면, 반품 입고 과정에서 또는 검품 과정에서 이상이 발생한 것이다.")
    @AdminPresentation(friendlyName = "ReturnItemStatusImpl_ConfirmedQuantity", order = 2000, prominent = true, gridOrder = 2000, defaultValue = "0")
    protected Integer confirmedQuantity = 0;

    /**
     * 실제 반환액 계산
     */
    @Column(name = "CONFIRMED_AMOUNT", precision = 19, scale = 5)
    @Description(name = "확정된 환불액", comment = "검품 완료된 수량을 바탕으로 실제 환불할 금액을 산춣한다.")
    @AdminPresentation(friendlyName = "ReturnItemStatusImpl_ConfirmedAmount", order = 3000, prominent = true, gridOrder = 3000)
    protected BigDecimal confirmedAmount;


    /**
     * 검품이 완료되었는지 .
     */
    @Column(name = "IS_CONFIRMED")
    @Description(name = "검품 완료 여부", comment = "검품이 완료된 것인지, 레코드만 생성되고 아직 검품 처리가 확정되지 않은 것인지 여부를 관리한다.")
    @AdminPresentation(friendlyName = "ReturnItemStatusImpl_Confirmed", order = 4000, prominent = true, gridOrder = 4000, defaultValue = "false")
    protected Boolean confirmed;

    /**
     * 환불 비례배분 정보
     */
    @Column(name = "PRORATED_REFUND_INFO", length = 2000)
    @Description(name = "환불액 비례배분 정보", comment = "ClaimItem 별로 환불액을 비례 배분한 금액 정보. ProratedPaymentDTO 를 Json 으로 변환해 저장한다.")
    protected String proratedRefundPayment;

    /**
     * 매출처
     */
    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "SALES_LOCATION_ID")
    @IndexField
    @AdminPresentation(friendlyName = "ClaimReturnItemImpl_SalesLocation", order = 2100, readOnly = true, prominent = true, gridOrder = 2100)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    @Description(name = "매출처", comment = "정산에 사용되는 정보. 이 환불이 어떤 Location 의 매출에서 처리되어야 하는지에 대한 정보")
    protected Location salesLocation;

    /**
     * 반품 처리 상태 .
     *
     * 클레임 요청 단위로 상태가 추적되는 것이 아니라, ClaimItem 단위로 상태가 추적될 수 있다.
     *
     * 예를 들어, 100개를 반품 요청했는데 실제 300개의 상품이 입고되었다면,
     * -. 입고 탭에서의 Status 는 100개 대상으로 상태가 변경될 수 있다.
     * -. 검품 탭에서의 Status 는 100개 대상으로 상태가 변경될 수 있다.
     * -. 입고 탭애서의 Status 는 200개 대상으로 추가 생성될 수 있다. 정상 입고 시 정지. 비정상 입고시 요청자의 조치 선택 대기.
     * -. 입고 탭에서의 Status 는 200개를 폐기 처리하거나, Overdead 처리할 수 있다.
     * -. 검품 탭애서의 Status 는 다시 추가로 검품 대상 리스트에 등재될 수 있고, 200개중 일부를 폐기할 수 있다 (ReturnQuantity, ConfirmedRequestQuantity 가 변경될 수 있다.)
     *
     * 이처럼 유연하게 CS response 가 발생하기 때문에, Status 는 단일 값을 가지는 것이 아니라 상태 변이과정을 모두 가지고 있어야 한다.
     */
    @OneToMany(mappedBy = "claimItem", targetEntity = ClaimReturnItemStatusImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ReturnItemStatusImpl_ReturnItemStatusDetails",
            order = 5000
    )
    protected List<ClaimReturnItemStatus> claimReturnItemStatuses = new ArrayList<>();

    // JPA needs a no-argument constructor to build entities, and clone uses it too; the field
    // initializers start all three quantities at 0, the status list empty and the flags and
    // amounts null.
    public ClaimItemImpl() {

    }


    // Reads the stored BigDecimal and wraps it through MoneyUtil, so callers never touch the raw
    // column value.
    @Override
    public Money getItemAmount() {
        return MoneyUtil.getMoney(this.itemAmount);
    }

    // Unwraps the Money back to a BigDecimal through MoneyUtil before storing; estimate and
    // confirmed amounts follow the same pattern.
    @Override
    public void setItemAmount(Money itemAmount) {
        this.itemAmount = MoneyUtil.getAmount(itemAmount);
    }


    // Reports the stored confirmed flag. A null flag counts as not confirmed.
    @Override
    public boolean isConfirmed() {
        return Boolean.TRUE.equals(getConfirmed());
    }

    // Compares requested and collected quantities by value; quantity must not be null, because
    // equals is called on it.
    @Override
    public boolean isEntireCollected() {
        // equals is used rather than ==, since == on boxed Integer compares identity and can fail
        // above 127, so a request of 300 against 300 collected must still return true; a request
        // of 3 with 2 collected returns false, and a fresh item with both defaults at 0 returns
        // true.
        return getQuantity().equals(getCollectedQuantity());
    }

    // True when a return's recorded status assigns responsibility differently from the claim
    // itself, for example a claim marked with one responsibility type while a status type carries
    // another.
    @Override
    public boolean isDispute() {
        // Claims that are not ClaimReturn instances never dispute, and neither does a return with
        // an empty status list.
        if (getClaim() instanceof ClaimReturn) {
            // Read once before the loop; it must be non-null whenever a status exists, since
            // equals is invoked on it.
            ResponsibilityType responsibilityType = ((ClaimReturn) getClaim()).getResponsibilityType();
            for (ClaimReturnItemStatus detail : getClaimReturnItemStatuses()) {
                // Each status type's responsibility is compared to the claim's, and the first
                // mismatch ends the scan.
                if (!responsibilityType.equals(detail.getReturnItemStatusType().getResponsibilityType())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Builds a shallow copy through the setters: claim, fulfillment group item, sales location and
    // status list are the same object references as in the source, while amounts are re-created by
    // the Money conversion round trip.
    @Override
    public ClaimItem clone() {
        ClaimItem cloned = new ClaimItemImpl();
        cloned.setClaim(getClaim());
        cloned.setQuantity(getQuantity());
        cloned.setFulfillmentGroupItem(getFulfillmentGroupItem());
        cloned.setEstimateAmount(getEstimateAmount());
        cloned.setId(getId());
        cloned.setItemAmount(getItemAmount());
        // Hands over the same list instance, so adding or removing statuses on either object shows
        // up on both.
        cloned.setClaimReturnItemStatuses(getClaimReturnItemStatuses());
        cloned.setCollectedQuantity(getCollectedQuantity());
        cloned.setConfirmed(getConfirmed());
        cloned.setConfirmedAmount(getConfirmedAmount());
        cloned.setConfirmedQuantity(getConfirmedQuantity());
        // The prorated refund JSON is not among the copied values, so on the clone
        // getProratedRefundPayment returns null.
        cloned.setSalesLocation(getSalesLocation());

        return cloned;
    }

    @Override
    public Money getEstimateAmount() {
        return MoneyUtil.getMoney(this.estimateAmount);
    }

    @Override
    public void setEstimateAmount(Money estimateAmount) {
        this.estimateAmount = MoneyUtil.getAmount(estimateAmount);
    }

    @Override
    public Money getConfirmedAmount() {
        return MoneyUtil.getMoney(this.confirmedAmount);
    }

    @Override
    public void setConfirmedAmount(Money confirmedAmount) {
        this.confirmedAmount = MoneyUtil.getAmount(confirmedAmount);
    }

    // Gives the confirmed amount only when one is set and nonzero; otherwise Money.ZERO, so a
    // stored 12.50 yields 12.50 while a stored 0 or null yields ZERO.
    @Override
    public Money getReturnAmount() {
        // The estimate amount is never consulted here; until inspection fills confirmedAmount, the
        // return amount stays zero.
        return (getConfirmedAmount() != null && !getConfirmedAmount().isZero()) ? getConfirmedAmount() : Money.ZERO;
    }

    // A null column yields null; any other value is parsed from JSON into a new DTO on each call,
    // so changes to the returned DTO are not written back without calling the setter.
    @Override
    public ProratedPaymentDTO getProratedRefundPayment() {
        return proratedRefundPayment == null ? null : ProratedPaymentDTO.fromJson(proratedRefundPayment);
    }

    // Serializes the DTO to JSON for storage; the column is declared with length 2000, which
    // bounds the size of the stored text.
    @Override
    public void setProratedRefundPayment(ProratedPaymentDTO proratedRefundPayment) {
        this.proratedRefundPayment = ProratedPaymentDTO.toJson(proratedRefundPayment);
    }


    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Claim getClaim() {
        return claim;
    }


    @Override
    public FulfillmentGroupItem getFulfillmentGroupItem() {
        return fulfillmentGroupItem;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public Integer getCollectedQuantity() {
        return collectedQuantity;
    }

    @Override
    public Integer getConfirmedQuantity() {
        return confirmedQuantity;
    }

    // Returns the raw Boolean, which can be null; isConfirmed and clone both read through it.
    public Boolean getConfirmed() {
        return confirmed;
    }

    @Override
    public Location getSalesLocation() {
        return salesLocation;
    }

    // Returns the live mapped collection, not a copy, so callers change the persisted children
    // directly.
    @Override
    public List<ClaimReturnItemStatus> getClaimReturnItemStatuses() {
        return claimReturnItemStatuses;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setClaim(final Claim claim) {
        this.claim = claim;
    }

    @Override
    public void setFulfillmentGroupItem(final FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
    }


    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public void setCollectedQuantity(final Integer collectedQuantity) {
        this.collectedQuantity = collectedQuantity;
    }

    @Override
    public void setConfirmedQuantity(final Integer confirmedQuantity) {
        this.confirmedQuantity = confirmedQuantity;
    }

    @Override
    public void setConfirmed(final Boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void setSalesLocation(final Location salesLocation) {
        this.salesLocation = salesLocation;
    }

    // The given list becomes the mapped collection; because the mapping uses mappedBy, each
    // status's own claimItem reference must point to this item for the link to be persisted.
    @Override
    public void setClaimReturnItemStatuses(final List<ClaimReturnItemStatus> claimReturnItemStatuses) {
        this.claimReturnItemStatuses = claimReturnItemStatuses;
    }
}
