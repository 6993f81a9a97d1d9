// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Amounts;

/**
 * Columns of an offer adjustment: the id, the offer, the reason and the value. Each adjustment
 * entity names its id column, adds what it adjusts and keeps its own table.
 */
@MappedSuperclass
public abstract class AbstractAdjustmentImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "AdjustmentId")
    protected Long id;

    @ManyToOne(targetEntity = OfferImpl.class)
    @JoinColumn(name = "OFFER_ID")
    protected Offer offer;

    @Column(name = "ADJUSTMENT_REASON")
    protected String reason;

    @Column(name = "ADJUSTMENT_VALUE", precision = 19, scale = 5)
    protected BigDecimal value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Offer getOffer() {
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Money getValue() {
        return Amounts.money(value);
    }

    public void setValue(Money value) {
        this.value = Amounts.amount(value);
    }
}
