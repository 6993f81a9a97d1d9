// Stand-in for the framework's offer DAOs: written from how this code calls it.
package org.dalnovan.core.offer.dao;

import io.lanrara.core.offer.service.type.FulfillmentOfferType;

import java.util.List;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferInfo;

/**
 * Reads and writes offers and their info snapshots.
 */
public interface OfferDao {

    Offer create();

    Offer save(Offer offer);

    void delete(Offer offer);

    Offer readOfferById(Long offerId);

    List<Offer> readAllOffers();

    /** Automatically added offers that are not archived and are available now. */
    List<Offer> readOffersByAutomaticDeliveryType();

    /** Offers with the alias; with qualifier, only those available now. */
    Offer readOfferByAlias(String alias, boolean qualifier);

    /** Fulfillment group offers of the subtype; a non-null active keeps only offers available now (true) or not (false). */
    List<Offer> readFulfillmentOffers(FulfillmentOfferType fulfillmentOfferType, Boolean active);

    OfferInfo saveOfferInfo(OfferInfo offerInfo);

    OfferInfo readOfferInfoById(Long offerInfoId);
}
