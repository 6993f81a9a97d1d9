/*
 * Stores an offer attribute as a row of T_OFFER_ATTRIBUTE with a required name, an optional value
 * and a required link to its offer. Rows are cached in the blOffers region, which offer code
 * generator histories also use. Every accessor reads or writes its field directly, with no checks
 * or defaults.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Attribute of an offer, kept in the offer's attribute map under its name.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ATTRIBUTE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
public class OfferAttributeImpl implements OfferAttribute {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferAttribute", columnName = "OFFER_ATTRIBUTE_ID")
    protected Long id;

    /**
     * NAME is not nullable, so an attribute must have a name before it is flushed, while VALUE may
     * stay null.
     */
    @Column(name = "NAME", nullable = false)
    @AdminPresentation(friendlyName = "OfferAttributeImpl_Name", order = 100, prominent = true, gridOrder = 100)
    protected String name;

    @Column(name = "VALUE")
    @AdminPresentation(friendlyName = "OfferAttributeImpl_Value", order = 200, prominent = true, gridOrder = 200)
    protected String value;

    /**
     * An attribute cannot be saved without its offer, whose id goes into OFFER_ID; the field is
     * typed by the Offer interface but mapped to OfferImpl.
     */
    @ManyToOne(targetEntity = OfferImpl.class, optional = false)
    @JoinColumn(name = "OFFER_ID")
    @AdminPresentation(excluded = true)
    protected Offer offer;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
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
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    /**
     * Sets only this attribute's side of the link; nothing on the given offer is changed.
     */
    @Override
    public void setOffer(Offer offer) {
        this.offer = offer;
    }
}
