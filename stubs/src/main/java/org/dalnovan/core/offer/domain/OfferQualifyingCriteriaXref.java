// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.copy.MultiTenantCloneable;

/**
 * Links an offer to one of its qualifying item criteria.
 */
public interface OfferQualifyingCriteriaXref extends Serializable, MultiTenantCloneable<OfferQualifyingCriteriaXref> {

    Long getId();

    void setId(Long id);

    Offer getOffer();

    void setOffer(Offer offer);

    OfferItemCriteria getOfferItemCriteria();

    void setOfferItemCriteria(OfferItemCriteria offerItemCriteria);
}
