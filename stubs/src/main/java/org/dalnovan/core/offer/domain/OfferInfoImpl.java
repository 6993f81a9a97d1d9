// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * The offer info entity: a snapshot of an offer's descriptive fields.
 */
@Entity
@Table(name = "T_OFFER_INFO")
public class OfferInfoImpl implements OfferInfo {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "OfferInfoId", columnName = "OFFER_INFO_ID")
    protected Long id;

    @ManyToOne(targetEntity = OfferImpl.class)
    @JoinColumn(name = "OFFER_ID")
    protected Offer offer;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "MARKETING_MESSAGE")
    protected String marketingMessage;

    @Column(name = "OFFER_TYPE")
    protected String type;

    @Column(name = "DISCOUNT_TYPE")
    protected String discountType;

    @Column(name = "OFFER_VALUE", precision = 19, scale = 5)
    protected BigDecimal value;

    public OfferInfoImpl() {
    }

    /** A snapshot of the offer's current fields. */
    public OfferInfoImpl(Offer offer) {
        this.offer = offer;
        this.name = offer.getName();
        this.marketingMessage = offer.getMarketingMessage();
        setType(offer.getType());
        setDiscountType(offer.getDiscountType());
        this.value = offer.getValue();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getMarketingMessage() {
        return marketingMessage;
    }

    @Override
    public void setMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    @Override
    public OfferType getType() {
        return type == null ? null : OfferType.getInstance(OfferType.class, type);
    }

    @Override
    public void setType(OfferType type) {
        this.type = type == null ? null : type.getType();
    }

    @Override
    public OfferDiscountType getDiscountType() {
        return discountType == null ? null : OfferDiscountType.getInstance(OfferDiscountType.class, discountType);
    }

    @Override
    public void setDiscountType(OfferDiscountType discountType) {
        this.discountType = discountType == null ? null : discountType.getType();
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }

    @Override
    public void setValue(BigDecimal value) {
        this.value = value;
    }
}
