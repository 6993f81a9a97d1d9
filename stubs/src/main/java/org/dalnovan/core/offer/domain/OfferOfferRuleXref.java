// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.copy.MultiTenantCloneable;

/**
 * A match rule of an offer, kept under its key (CUSTOMER, TIME, ORDER, FULFILLMENT_GROUP).
 */
public interface OfferOfferRuleXref extends Serializable, MultiTenantCloneable<OfferOfferRuleXref> {

    Long getId();

    void setId(Long id);

    Offer getOffer();

    void setOffer(Offer offer);

    String getKey();

    void setKey(String key);

    String getMatchRule();

    void setMatchRule(String matchRule);
}
