// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.common.copy.MultiTenantCloneable;

/**
 * A code a customer types to get an offer, with its own use limit and dates.
 */
public interface OfferCode extends Serializable, MultiTenantCloneable<OfferCode> {

    Long getId();

    void setId(Long id);

    Offer getOffer();

    void setOffer(Offer offer);

    String getOfferCode();

    void setOfferCode(String offerCode);

    int getMaxUses();

    void setMaxUses(int maxUses);

    boolean isUnlimitedUse();

    LocalDateTime getStartDate();

    void setStartDate(LocalDateTime startDate);

    LocalDateTime getEndDate();

    void setEndDate(LocalDateTime endDate);

    Boolean getActive();

    void setActive(Boolean active);

    Boolean getArchived();

    void setArchived(Boolean archived);
}
