package io.lanrara.core.order.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferInfo;

/**
 * An offer of the order that a cancel claim broke (its items no longer qualify), with the
 * adjustment the customer loses because of it.
 */
public interface BrokenOffer extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * The cancel claim whose brokenOffers list owns this row, with cascade and orphan removal.
     */
    ClaimCancel getClaimCancel();

    void setClaimCancel(ClaimCancel claimCancel);

    OfferInfo getOfferInfo();

    void setOfferInfo(OfferInfo offerInfo);

    Money getBrokenAmount();

    void setBrokenAmount(Money brokenAmount);
}
