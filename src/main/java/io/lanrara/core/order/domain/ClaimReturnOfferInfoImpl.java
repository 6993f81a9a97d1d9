/*
 * JPA entity recording one offer applied to a return's fulfillment fee: the offer id, the customer
 * offer id when it came from a customer's offer, and whether it was added automatically. Offers
 * are referenced by plain ids, not mapped relations, so loading a row never loads an offer. clone
 * gives a copy carrying only these three values, which a caller can attach to another return.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_RETURN_OFFER_INFO")
@Description(name = "반품 할인 정보", comment = "반품 배송비에 적용된 할인(자동 할인, 고객 쿠폰)의 정보")
public class ClaimReturnOfferInfoImpl implements ClaimReturnOfferInfo {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ClaimReturnOfferInfo", columnName = "CLAIM_OFFER_INFO_ID")
    protected Long id;

    /**
     * Owning side of the link to the return through CLAIM_ID; not cascaded, so the return must
     * already be persistent when this row is saved.
     */
    @ManyToOne(targetEntity = ClaimReturnImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @IndexField
    @Description(name = "반품 클레임", comment = "할인이 적용된 반품 클레임")
    protected ClaimReturn claimReturn;

    /**
     * A plain number rather than a relation, so nothing here checks that the offer exists.
     */
    @Column(name = "OFFER_ID")
    @IndexField
    @Description(name = "할인 ID", comment = "적용된 할인의 ID")
    protected Long offerId;

    @Column(name = "CUSTOMER_OFFER_ID")
    @Description(name = "고객 쿠폰 ID", comment = "고객 쿠폰으로 적용된 경우 그 쿠폰의 ID")
    protected Long customerOfferId;

    /**
     * Boolean rather than boolean, so null is possible besides true and false; clone copies
     * whichever of the three it holds.
     */
    @Column(name = "AUTOMATICALLY_ADDED")
    @Description(name = "자동 적용 여부", comment = "자동 할인으로 적용되었는지 여부")
    protected Boolean automaticallyAdded;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public ClaimReturn getClaimReturn() {
        return claimReturn;
    }

    @Override
    public void setClaimReturn(ClaimReturn claimReturn) {
        this.claimReturn = claimReturn;
    }

    @Override
    public Long getOfferId() {
        return offerId;
    }

    @Override
    public void setOfferId(Long offerId) {
        this.offerId = offerId;
    }

    @Override
    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    @Override
    public void setCustomerOfferId(Long customerOfferId) {
        this.customerOfferId = customerOfferId;
    }

    @Override
    public Boolean getAutomaticallyAdded() {
        return automaticallyAdded;
    }

    @Override
    public void setAutomaticallyAdded(Boolean automaticallyAdded) {
        this.automaticallyAdded = automaticallyAdded;
    }

    /**
     * An unsaved copy without id and claim; the caller attaches it to a return.
     */
    @Override
    public ClaimReturnOfferInfo clone() {
        // Built with new rather than super.clone(), so only the offer id, customer offer id and
        // automatic flag are copied. Changing the copy leaves the source row untouched, and JPA
        // treats the copy as a new entity.
        ClaimReturnOfferInfo cloned = new ClaimReturnOfferInfoImpl();
        cloned.setOfferId(getOfferId());
        cloned.setCustomerOfferId(getCustomerOfferId());
        cloned.setAutomaticallyAdded(getAutomaticallyAdded());
        return cloned;
    }
}
