/*
 * Persistent JPA entity for one line of detail under a fulfillment group item: a detail type, unit
 * price, quantity, total amount, bundle flag, reward amount and an optional claim id, plus links
 * to a transferred item and a parent detail. Money values are kept as BigDecimal columns and
 * converted to and from Money in the getters and setters. The detail type is kept as a String code
 * and converted to and from FulfillmentGroupItemDetailType. Payment rows
 * (FulfillmentGroupItemDetailPaymentImpl) hold their own foreign key to this detail and are
 * persisted and deleted along with it through cascade and orphan removal. Identity for equals and
 * hashCode rests on the id and type code only.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.fulfillment.domain.listener.FulfillmentGroupItemStatusListener;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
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
 * Subclasses are mapped with JOINED inheritance, so each adds its own table keyed on this one's
 * id, and FulfillmentGroupItemStatusListener receives this entity's JPA lifecycle callbacks.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_FG_ITEM_DETAIL")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@EntityListeners(FulfillmentGroupItemStatusListener.class)
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "",
                mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
)
public class FulfillmentGroupItemDetailImpl implements FulfillmentGroupItemDetail {

    // FG_ITEM_DETAIL_ID is also the column through which the payment rows point back here.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(
            value = "FulfillmentGroupItemDetail",
            columnName = "FG_ITEM_DETAIL_ID"
    )
    protected Long id;

    // Lazily loaded owning item; only REFRESH cascades, so persisting, merging or removing a
    // detail never does the same to the item.
    @ManyToOne(targetEntity = FulfillmentGroupItemImpl.class, cascade = CascadeType.REFRESH, fetch = FetchType.LAZY)
    @JoinColumn(name = "FG_ITEM_ID")
    @AdminPresentation(
            friendlyName = "FulfillmentGroupItemDetailImpl_FulfillmentGroupItem",
            prominent = true,
            order = 1000,
            gridOrder = 1000
    )
    @AdminPresentationToOneLookup
    protected FulfillmentGroupItem fulfillmentGroupItem;

    // Item this detail was moved to; with no cascade at all, the target item must already be
    // persistent when this detail is flushed.
    @ManyToOne(targetEntity = FulfillmentGroupItemImpl.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "TRANS_FG_ITEM_ID")
    @AdminPresentation(
            friendlyName = "FulfillmentGroupItemDetailImpl_TransferredFulfillmentGroupItem",
            prominent = true,
            order = 1100,
            gridOrder = 1100
    )
    @AdminPresentationToOneLookup
    protected FulfillmentGroupItem transferredFulfillmentGroupItem;

    // Holds the type code, not the enum; go through getFulfillmentGroupItemDetailType and its
    // setter, which convert with EnumTypeUtil.
    @Column(name = "DETAIL_TYPE")
    @AdminPresentation(
            friendlyName = "FulfillmentGroupItemDetailImpl_FulfillmentGroupItemDetailType",
            order = 2000,
            prominent = true,
            gridOrder = 2000,
            broadleafEnumeration = "io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
    )
    protected String fulfillmentGroupItemDetailType;

    @Column(name = "ITEM_PRICE")
    @AdminPresentation(
            friendlyName = "FulfillmentGroupItemDetailImpl_UnitPrice",
            order = 2100,
            prominent = true,
            gridOrder = 2100,
            fieldType = SupportedFieldType.MONEY
    )
    protected BigDecimal unitPrice;

    @Column(name = "QUANTITY")
    @AdminPresentation(
            friendlyName = "FulfillmentGroupItemDetailImpl_Quantity",
            order = 3000,
            prominent = true,
            gridOrder = 3000
    )
    protected Integer quantity;

    @Column(name = "TOTAL_ITEM_AMOUNT")
    @AdminPresentation(
            friendlyName = "FulfillmentGroupItemDetailImpl_TotalItemAmount",
            order = 3100,
            prominent = true,
            gridOrder = 3100,
            fieldType = SupportedFieldType.MONEY
    )
    protected BigDecimal totalItemAmount;

    // Boolean wrapper, so an unset column reads back as null rather than false, and callers
    // testing it must allow for that.
    @Column(name = "IS_BUNDLE")
    @AdminPresentation(
            friendlyName = "FulfillmentGroupItemDetailImpl_BundleItem",
            order = 3200,
            prominent = true,
            gridOrder = 3200
    )
    protected Boolean bundleItem;

    // Kept as a bare id, not a mapped relation, so no join is made and nothing in this mapping
    // checks that the claim exists.
    @Column(name = "CLAIM_ID")
    @Description(name = "클레임ID", comment = "이 row 가 클레임(취소/반품/교환)으로 인해 파생된 경우 해당 claim id")
    protected Long claimId;

    // Precision 19 and scale 5 keep up to five decimal places, unlike unitPrice and
    // totalItemAmount, which use the column defaults.
    @Column(name = "REWARD_AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(
            friendlyName = "FulfillmentGroupItemImpl_Item_RewardAmount",
            tab = "Tab_Price",
            tabOrder = 200,
            group = @AdminPresentationGroup(name = "Group_Price", order = 1200),
            order = 5000,
            fieldType = SupportedFieldType.MONEY
    )
    protected BigDecimal rewardAmount;

    // Self-reference to another detail; a ManyToOne with no fetch type loads eagerly by JPA
    // default, so loading a detail also loads its parent, that parent's parent, and so on.
    @ManyToOne(targetEntity = FulfillmentGroupItemDetailImpl.class)
    @JoinColumn(name = "PARENT_ITEM_DETAIL")
    @AdminPresentation(
            friendlyName = "Parent FulfillmentGroupItemDetail"
    )
    @AdminPresentationToOneLookup
    protected FulfillmentGroupItemDetail parentFulfillmentGroupItemDetail;

    // Inverse side of the payment rows' fulfillmentGroupItemDetail field: adding a payment here
    // alone writes no foreign key, so that field must also be set. Removing a payment from the
    // list deletes its row through orphan removal, and cascade ALL persists and deletes payments
    // with this detail. Collections are batch-loaded for up to 20 owners at a time.
    @OneToMany(mappedBy = "fulfillmentGroupItemDetail", targetEntity = FulfillmentGroupItemDetailPaymentImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(
            excluded = true
    )
    protected List<FulfillmentGroupItemDetailPayment> fulfillmentGroupItemDetailPayments = new ArrayList<>();

    @Override
    public FulfillmentGroupItemDetailType getFulfillmentGroupItemDetailType() {
        // Converts the stored code back to the enum through EnumTypeUtil and casts the result.
        return (FulfillmentGroupItemDetailType) EnumTypeUtil.getEnumType(FulfillmentGroupItemDetailType.class, fulfillmentGroupItemDetailType);
    }

    @Override
    public void setFulfillmentGroupItemDetailType(FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType) {
        this.fulfillmentGroupItemDetailType = EnumTypeUtil.getType(fulfillmentGroupItemDetailType);
    }

    @Override
    public Money getRewardAmount() {
        return MoneyUtil.getMoney(rewardAmount);
    }

    @Override
    public void setRewardAmount(Money rewardAmount) {
        this.rewardAmount = Money.toAmount(rewardAmount);
    }

    @Override
    public Money getUnitPrice() {
        return MoneyUtil.getMoney(unitPrice);
    }

    @Override
    public void setUnitPrice(Money unitPrice) {
        this.unitPrice = Money.toAmount(unitPrice);
    }

    @Override
    public Money getTotalItemAmount() {
        return MoneyUtil.getMoney(totalItemAmount);
    }

    @Override
    public void setTotalItemAmount(Money totalItemAmount) {
        this.totalItemAmount = MoneyUtil.getAmount(totalItemAmount);
    }

    /**
     * id 와 상세 유형으로 비교한다. 자식 요소는 비교 대상에서 제외한다.
     *
     * @param o 비교할 객체
     * @return 동일성 여부
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of any subclass never
        // equals an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        FulfillmentGroupItemDetailImpl that = (FulfillmentGroupItemDetailImpl) o;
        // Two details whose ids are both null and whose type codes match compare equal, so two
        // unsaved details created with the same type count as one in a HashSet until ids are
        // assigned.
        return Objects.equals(id, that.id) &&
                Objects.equals(fulfillmentGroupItemDetailType, that.fulfillmentGroupItemDetailType);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so changing id or the type code while the
        // detail sits in a hash-based collection leaves it under its old hash; this happens, for
        // example, when the id is assigned on persist.
        return Objects.hash(id, fulfillmentGroupItemDetailType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public FulfillmentGroupItem getFulfillmentGroupItem() {
        return fulfillmentGroupItem;
    }

    @Override
    public FulfillmentGroupItem getTransferredFulfillmentGroupItem() {
        return transferredFulfillmentGroupItem;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public Boolean getBundleItem() {
        return bundleItem;
    }

    @Override
    public Long getClaimId() {
        return claimId;
    }

    @Override
    public FulfillmentGroupItemDetail getParentFulfillmentGroupItemDetail() {
        return parentFulfillmentGroupItemDetail;
    }

    @Override
    public List<FulfillmentGroupItemDetailPayment> getFulfillmentGroupItemDetailPayments() {
        // Returns the field itself, so changes made through it are what cascade and orphan removal
        // act on.
        return fulfillmentGroupItemDetailPayments;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setFulfillmentGroupItem(final FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
    }

    @Override
    public void setTransferredFulfillmentGroupItem(final FulfillmentGroupItem transferredFulfillmentGroupItem) {
        this.transferredFulfillmentGroupItem = transferredFulfillmentGroupItem;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public void setBundleItem(final Boolean bundleItem) {
        this.bundleItem = bundleItem;
    }

    @Override
    public void setClaimId(final Long claimId) {
        this.claimId = claimId;
    }

    @Override
    public void setParentFulfillmentGroupItemDetail(final FulfillmentGroupItemDetail parentFulfillmentGroupItemDetail) {
        this.parentFulfillmentGroupItemDetail = parentFulfillmentGroupItemDetail;
    }

    @Override
    public void setFulfillmentGroupItemDetailPayments(final List<FulfillmentGroupItemDetailPayment> fulfillmentGroupItemDetailPayments) {
        // Replaces the list reference outright; each payment in the new list still needs its
        // fulfillmentGroupItemDetail pointing at this detail for the foreign key to be written.
        this.fulfillmentGroupItemDetailPayments = fulfillmentGroupItemDetailPayments;
    }
}
