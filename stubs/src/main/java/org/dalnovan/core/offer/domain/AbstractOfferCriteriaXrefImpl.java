// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCloneable;
import org.dalnovan.common.copy.MultiTenantCopyContext;

/**
 * Columns of an offer / item criteria link: the offer and the criteria, which a copy of the link
 * copies too. Each link entity names its id column and keeps its own table.
 */
@MappedSuperclass
public abstract class AbstractOfferCriteriaXrefImpl<T> implements Serializable, MultiTenantCloneable<T> {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "OfferCriteriaXrefId")
    protected Long id;

    @ManyToOne(targetEntity = OfferImpl.class, optional = false)
    @JoinColumn(name = "OFFER_ID")
    protected Offer offer;

    @ManyToOne(targetEntity = OfferItemCriteriaImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "OFFER_ITEM_CRITERIA_ID")
    protected OfferItemCriteria offerItemCriteria;

    protected AbstractOfferCriteriaXrefImpl() {
    }

    protected AbstractOfferCriteriaXrefImpl(Offer offer, OfferItemCriteria offerItemCriteria) {
        this.offer = offer;
        this.offerItemCriteria = offerItemCriteria;
    }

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

    public OfferItemCriteria getOfferItemCriteria() {
        return offerItemCriteria;
    }

    public void setOfferItemCriteria(OfferItemCriteria offerItemCriteria) {
        this.offerItemCriteria = offerItemCriteria;
    }

    @Override
    public <G extends T> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        AbstractOfferCriteriaXrefImpl<?> cloned = (AbstractOfferCriteriaXrefImpl<?>) createResponse.getClone();
        if (offerItemCriteria != null) {
            cloned.setOfferItemCriteria(offerItemCriteria.createOrRetrieveCopyInstance(context).getClone());
        }
        return createResponse;
    }
}
