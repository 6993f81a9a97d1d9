// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.copy.MultiTenantCloneable;

/**
 * A rule on order items with the quantity of matching items it needs.
 */
public interface OfferItemCriteria extends Serializable, MultiTenantCloneable<OfferItemCriteria> {

    Long getId();

    void setId(Long id);

    Integer getQuantity();

    void setQuantity(Integer quantity);

    String getMatchRule();

    void setMatchRule(String matchRule);
}
