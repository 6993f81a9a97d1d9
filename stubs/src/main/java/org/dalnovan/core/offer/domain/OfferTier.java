// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A step of a tiered offer: from a minimum quantity on, the offer value is this amount.
 */
public interface OfferTier extends Serializable {

    Long getId();

    void setId(Long id);

    Offer getOffer();

    void setOffer(Offer offer);

    Long getMinQuantity();

    void setMinQuantity(Long minQuantity);

    BigDecimal getAmount();

    void setAmount(BigDecimal amount);
}
