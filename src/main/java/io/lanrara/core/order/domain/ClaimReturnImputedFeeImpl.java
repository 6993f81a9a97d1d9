/*
 * Stores one imputed fulfillment fee amount against a single fulfillment group id, linked
 * many-to-one to the claim return that incurred it. The amount lives in a BigDecimal column and is
 * wrapped into and unwrapped from Money through MoneyUtil on each access. clone copies only the
 * group id and the fee, so the copy has no id and no claim return until the caller attaches one.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.MoneyUtil;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_RETURN_IMPUTED_FEE")
@Description(
        name = "반품 시 귀책 비용",
        comment = "원 주문이 무료 배송이고 이번 클레임의 귀책이 사용자에게 있을 때는 이 클레임으로 인해 원 주문의 배송비를 부담해야 하는 경우가 있다. 이는 FulfillmentGroup 별로 달라질 수 있으므로 반품 시 귀책 비용 부과 정보를 FG ID 와 함께 관리한다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "ClaimReturnImputedFeeImpl")
public class ClaimReturnImputedFeeImpl implements ClaimReturnImputedFee {

    /**
     * The database assigns the id on insert, so it is null on a new or cloned fee until persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "FEE_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * targetEntity names the concrete class because the field is typed by the interface; the
     * CLAIM_ID foreign key column lives in this table.
     */
    @ManyToOne(targetEntity = ClaimReturnImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @Description(name = "클레임", comment = "매핑된 클레임 정보")
    @IndexField
    @AdminPresentation(excluded = true)
    protected ClaimReturn claimReturn;

    /**
     * A plain id rather than a mapped association, so loading a fee never loads the fulfillment
     * group.
     */
    @Column(name = "FG_ID")
    @AdminPresentation(excluded = true)
    @Description(name = "원주문 FG ID", comment = "귀책 비용이 부과된 원 주문의 FG ID")
    protected Long fulfillmentGroupId;

    /**
     * 귀책 배송비
     */
    @Column(name = "IMPUTED_FEE", precision = 19, scale = 5)
    protected BigDecimal imputedFulfillmentFee;

    @Override
    public Money getImputedFulfillmentFee() {
        return MoneyUtil.getMoney(imputedFulfillmentFee);
    }

    @Override
    public void setImputedFulfillmentFee(final Money imputedFulfillmentFee) {
        // Only the amount is written to the scale-5 decimal column; getImputedFulfillmentFee
        // rebuilds a Money from it through MoneyUtil.getMoney.
        this.imputedFulfillmentFee = MoneyUtil.getAmount(imputedFulfillmentFee);
    }

    @Override
    public ClaimReturnImputedFee clone() {
        // Building the copy through the setters leaves id and claimReturn unset, so persisting it
        // inserts a new row once a claim return is set.
        final ClaimReturnImputedFee fee = new ClaimReturnImputedFeeImpl();
        fee.setFulfillmentGroupId(this.getFulfillmentGroupId());
        fee.setImputedFulfillmentFee(this.getImputedFulfillmentFee());
        return fee;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public ClaimReturn getClaimReturn() {
        return claimReturn;
    }

    @Override
    public Long getFulfillmentGroupId() {
        return fulfillmentGroupId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setClaimReturn(final ClaimReturn claimReturn) {
        this.claimReturn = claimReturn;
    }

    @Override
    public void setFulfillmentGroupId(final Long fulfillmentGroupId) {
        this.fulfillmentGroupId = fulfillmentGroupId;
    }

}
