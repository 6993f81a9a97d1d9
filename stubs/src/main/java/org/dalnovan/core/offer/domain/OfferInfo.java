// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import java.io.Serializable;
import java.math.BigDecimal;

import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * A copy of an offer as it was when an order used it, so the order keeps showing what it got.
 */
public interface OfferInfo extends Serializable {

    Long getId();

    void setId(Long id);

    Offer getOffer();

    void setOffer(Offer offer);

    String getName();

    void setName(String name);

    String getMarketingMessage();

    void setMarketingMessage(String marketingMessage);

    OfferType getType();

    void setType(OfferType type);

    OfferDiscountType getDiscountType();

    void setDiscountType(OfferDiscountType discountType);

    BigDecimal getValue();

    void setValue(BigDecimal value);
}
