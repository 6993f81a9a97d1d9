// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The offer / qualifying criteria link entity.
 */
@Entity
@AttributeOverride(name = "id", column = @Column(name = "OFFER_QUALIFYING_CRITERIA_ID"))
@Table(name = "T_QUALIFYING_CRIT_OFFER_XREF")
public class OfferQualifyingCriteriaXrefImpl extends AbstractOfferCriteriaXrefImpl<OfferQualifyingCriteriaXref> implements OfferQualifyingCriteriaXref {

    private static final long serialVersionUID = 1L;

    public OfferQualifyingCriteriaXrefImpl() {
    }

    public OfferQualifyingCriteriaXrefImpl(Offer offer, OfferItemCriteria offerItemCriteria) {
        super(offer, offerItemCriteria);
    }
}
