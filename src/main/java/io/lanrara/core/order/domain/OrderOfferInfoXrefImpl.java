/*
 * JPA entity that links an order to a backed-up offer info row and records the offer code used,
 * the downloaded customer offer id and the offer amount. The amount is stored as a BigDecimal
 * column and exposed as Money through converting getter and setter. Two copy paths exist: clone()
 * builds a bare copy directly, while createOrRetrieveCopyInstance goes through a
 * MultiTenantCopyContext that may hand back an already populated copy. Entity instances are cached
 * in the blOrderElements region, and every admin field is overridden to read-only.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.DefaultValue;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Unique;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCopyContext;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OfferInfoImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 주문 적용 오퍼 엔터티
 * @see OfferInfo
 * @see CustomerOffer
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_OFFER_INFO")
@Description(name = "주문 적용 오퍼",
        comment = "어떤 오퍼가 주문에 적용됐는지 관리한다. 단, 클레임 처리 시점에 Offer를 다시 계산하기 위해 " +
                "주문이 생성된 시점의 Offer 를 백업한 OfferInfo 와의 매핑관계를 관리한다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)
        })
)
@AdminPresentationClass(friendlyName = "OrderOfferInfoXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class OrderOfferInfoXrefImpl implements OrderOfferInfoXref {
    // Ids come from the generator registered under "OrderOfferInfoXref", so new rows need no id
    // set by hand.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator("OrderOfferInfoXref")
    protected Long id;

    // The composite @Unique over ORDER_ID and OFFER_INFO_ID declares at most one row per order and
    // offer info pair.
    @ManyToOne(targetEntity = OrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    @AdminPresentation(excluded = true, friendlyName = "OrderImpl")
    @Unique(columnList = "ORDER_ID, OFFER_INFO_ID")
    protected Order order;

    @ManyToOne(targetEntity = OfferInfoImpl.class)
    @JoinColumn(name = "OFFER_INFO_ID")
    @AdminPresentation(excluded = true, friendlyName = "OrderOfferInfoXrefImpl_OfferInfo", order = 100, prominent = true, gridOrder = 100)
    protected OfferInfo offerInfo;

    // Defaults to an empty string so that rows for automatic offers still hold a non-null code
    // that can be indexed and compared.
    @Column(name = "USED_OFFER_CODE")
    @Description(name = "오퍼 코드", comment = "사용자가 입력한 오퍼코드. 오퍼코드를 입력하지 않고 자동 오퍼가 적용됐다면 공백(not null)")
    @IndexField
    @DefaultValue("")
    @AdminPresentation(friendlyName = "OrderOfferInfoXrefImpl_UsedOfferCode", order = 200, gridOrder = 200, prominent = true)
    protected String usedOfferCode;

    @Column(name = "USED_CUSTOMER_OFFER_ID")
    @Description(name = "사용된 CustomerOfferId", comment = "주문서에서 다운로드한 CustomerOffer 가 사용된 경우 해당 CustomerOffer 의 ID")
    @AdminPresentation(friendlyName = "OrderOfferInfoXrefImpl_UsedOfferCode", order = 300)
    protected Long customerOfferId;

    // The raw decimal may be null in the column; callers only see it through getAmount, which
    // never returns null.
    @Column(name = "OFFER_AMOUNT")
    @AdminPresentation(friendlyName = "OrderOfferInfoXrefImpl_Amount", fieldType = SupportedFieldType.MONEY, order = 300, gridOrder = 300, prominent = true)
    protected BigDecimal amount;

    @Override
    public Money getAmount() {
        // A null column reads as Money.ZERO and 1500 reads as new Money(1500), so a stored null
        // and a stored zero look the same to callers.
        return amount == null ? Money.ZERO : new Money(this.amount);
    }

    @Override
    public void setAmount(Money amount) {
        // A null Money clears the column instead of writing zero; a later getAmount then returns
        // Money.ZERO.
        if (amount == null)
            this.amount = null;
        else
            this.amount = amount.getAmount();
    }

    @Override
    public OrderOfferInfoXref clone() {
        // The new instance has no id, so saving it inserts a row; order and offerInfo are the same
        // object references as the source's, not copies.
        OrderOfferInfoXref xref = new OrderOfferInfoXrefImpl();
        xref.setOrder(getOrder());
        xref.setOfferInfo(getOfferInfo());
        xref.setAmount(getAmount());
        xref.setUsedOfferCode(getUsedOfferCode());
        return xref;
    }

    @Override
    public <G extends OrderOfferInfoXref> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        // The context returns an existing copy when this entity was already copied in the same
        // operation, so repeated references share one clone.
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        // Returning early keeps an already populated copy from being overwritten and stops the
        // copy from being filled twice.
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        // getClone is typed loosely, so it is cast to the interface to reach the setters.
        OrderOfferInfoXref cloned = (OrderOfferInfoXref) createResponse.getClone();
        // Like clone(), this copy leaves out the source id, so it is saved as a new row. It sets
        // the amount, offerInfo, order, usedOfferCode and customerOfferId.
        cloned.setUsedOfferCode(this.getUsedOfferCode());
        cloned.setCustomerOfferId(this.getCustomerOfferId());
        cloned.setAmount(this.getAmount());
        cloned.setOfferInfo(this.getOfferInfo());
        // The copy points at the same Order instance as the source; the context does not remap it
        // to a copied order here.
        cloned.setOrder(this.getOrder());
        return createResponse;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public OfferInfo getOfferInfo() {
        return offerInfo;
    }

    @Override
    public String getUsedOfferCode() {
        return usedOfferCode;
    }

    @Override
    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setOrder(final Order order) {
        this.order = order;
    }

    @Override
    public void setOfferInfo(final OfferInfo offerInfo) {
        this.offerInfo = offerInfo;
    }

    @Override
    public void setUsedOfferCode(final String usedOfferCode) {
        this.usedOfferCode = usedOfferCode;
    }

    @Override
    public void setCustomerOfferId(final Long customerOfferId) {
        this.customerOfferId = customerOfferId;
    }
}
