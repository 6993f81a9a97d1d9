// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The offer / target criteria link entity.
 */
@Entity
@AttributeOverride(name = "id", column = @Column(name = "OFFER_TARGET_CRITERIA_ID"))
@Table(name = "T_TARGET_CRIT_OFFER_XREF")
public class OfferTargetCriteriaXrefImpl extends AbstractOfferCriteriaXrefImpl<OfferTargetCriteriaXref> implements OfferTargetCriteriaXref {

    private static final long serialVersionUID = 1L;

    public OfferTargetCriteriaXrefImpl() {
    }

    public OfferTargetCriteriaXrefImpl(Offer offer, OfferItemCriteria offerItemCriteria) {
        super(offer, offerItemCriteria);
    }
}
