/*
 * JPA entity that ties one fulfillment group item detail to one order payment and records the
 * amount between them. The amount column is a BigDecimal that the accessors convert to and from
 * Money, and the payment type is read straight from the linked OrderPayment. This side owns the
 * foreign key behind the detail's payment list, so the database link exists only once
 * fulfillmentGroupItemDetail is set here.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.MoneyUtil;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.OrderPaymentImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 주문 결제정보 vs. 주문 아이템 상세 간의 N:M 조정 테이블
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_FG_ITEM_DETAIL_PAYMENT")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "",
                mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
)
public class FulfillmentGroupItemDetailPaymentImpl implements FulfillmentGroupItemDetailPayment {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(
            value = "FulfillmentGroupItemDetailPayment",
            columnName = "DETAIL_PAYMENT_ID"
    )
    protected Long id;

    // Owning side of the detail's payment list; only REFRESH cascades from here, and unlike
    // orderPayment this link is optional in the mapping.
    @ManyToOne(targetEntity = FulfillmentGroupItemDetailImpl.class, cascade = CascadeType.REFRESH, fetch = FetchType.LAZY)
    @JoinColumn(name = "FG_ITEM_DETAIL_ID")
    @Description(name = "매핑된 FGI", comment = "매핑된 FGI ID")
    protected FulfillmentGroupItemDetail fulfillmentGroupItemDetail;

    // optional = false makes the link required, so a row cannot be saved without a payment; with
    // no fetch type given, it loads eagerly.
    @ManyToOne(targetEntity = OrderPaymentImpl.class, optional = false)
    @JoinColumn(name = "ORDER_PAYMENT")
    @AdminPresentation(
            excluded = true
    )
    @Description(name = "매핑된 결제정보", comment = "매핑된 결제정보 ID")
    protected OrderPayment orderPayment;

    // Precision 19 and scale 5 keep up to five decimal places, the same as the detail's
    // rewardAmount column.
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(
            excluded = true
    )
    @Description(name = "금액")
    protected BigDecimal amount;

    @Override
    public PaymentType getPaymentType() {
        // Delegates to the linked payment, so on an instance whose orderPayment has not been set
        // this throws NullPointerException.
        return orderPayment.getType();
    }

    @Override
    public Money getAmount() {
        return MoneyUtil.getMoney(amount);
    }

    @Override
    public void setAmount(Money amount) {
        this.amount = MoneyUtil.getAmount(amount);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public FulfillmentGroupItemDetail getFulfillmentGroupItemDetail() {
        return fulfillmentGroupItemDetail;
    }

    @Override
    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setFulfillmentGroupItemDetail(final FulfillmentGroupItemDetail fulfillmentGroupItemDetail) {
        // Setting this is what writes FG_ITEM_DETAIL_ID; adding the payment to the detail's list
        // does not.
        this.fulfillmentGroupItemDetail = fulfillmentGroupItemDetail;
    }

    @Override
    public void setOrderPayment(final OrderPayment orderPayment) {
        this.orderPayment = orderPayment;
    }
}
