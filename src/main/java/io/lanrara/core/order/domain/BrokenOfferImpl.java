/*
 * JPA entity for one broken offer: it links a cancel claim to the order-time offer info it broke
 * and stores the discount amount taken back. The amount sits in a BigDecimal column, and the
 * accessors convert it to and from Money through MoneyUtil, so callers only handle Money. The
 * claim link is the owning side of ClaimCancelImpl.brokenOffers, which cascades to these rows.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.MoneyUtil;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OfferInfoImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_BROKEN_OFFER")
@Description(name = "깨진 할인", comment = "부분 취소로 인해 더 이상 조건을 만족하지 못하게 된 주문 할인과 그로 인해 회수되는 할인 금액")
public class BrokenOfferImpl implements BrokenOffer {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "BrokenOffer", columnName = "BROKEN_OFFER_ID")
    protected Long id;

    /**
     * Owning side of ClaimCancelImpl.brokenOffers (mappedBy "claimCancel"), so CLAIM_ID is written
     * from this field, not from that list.
     */
    @ManyToOne(targetEntity = ClaimCancelImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @IndexField
    @Description(name = "취소 클레임", comment = "할인을 깬 취소 클레임")
    protected ClaimCancel claimCancel;

    /**
     * No cascade, so the OfferInfo must already be persistent when this row is flushed.
     */
    @ManyToOne(targetEntity = OfferInfoImpl.class)
    @JoinColumn(name = "OFFER_INFO_ID")
    @Description(name = "할인 정보", comment = "깨진 할인의 주문 당시 정보")
    protected OfferInfo offerInfo;

    /**
     * Precision 19 with scale 5 allows 14 integer digits and 5 fractional digits.
     */
    @Column(name = "BROKEN_AMOUNT", precision = 19, scale = 5)
    @Description(name = "회수 금액", comment = "할인이 깨지면서 회수되는 할인 금액")
    protected BigDecimal brokenAmount;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public ClaimCancel getClaimCancel() {
        return claimCancel;
    }

    @Override
    public void setClaimCancel(ClaimCancel claimCancel) {
        this.claimCancel = claimCancel;
    }

    @Override
    public OfferInfo getOfferInfo() {
        return offerInfo;
    }

    @Override
    public void setOfferInfo(OfferInfo offerInfo) {
        this.offerInfo = offerInfo;
    }

    @Override
    public Money getBrokenAmount() {
        // Only the number is stored, with no currency column, so the Money returned is whatever
        // MoneyUtil builds from the bare amount.
        return MoneyUtil.getMoney(brokenAmount);
    }

    @Override
    public void setBrokenAmount(Money brokenAmount) {
        // Keeps only the amount of the Money, through MoneyUtil.
        this.brokenAmount = MoneyUtil.getAmount(brokenAmount);
    }
}
