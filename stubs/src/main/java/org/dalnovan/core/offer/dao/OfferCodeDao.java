// Stand-in for the framework's offer DAOs: written from how this code calls it.
package org.dalnovan.core.offer.dao;

import org.dalnovan.core.offer.domain.OfferCode;

/**
 * Reads and writes offer codes.
 */
public interface OfferCodeDao {

    OfferCode create();

    OfferCode save(OfferCode offerCode);

    void delete(OfferCode offerCode);

    OfferCode readOfferCodeById(Long offerCodeId);

    /** The active, not archived code with this text, or null. */
    OfferCode readOfferCodeByCode(String code);

    /** How many submitted orders used the code. */
    Long countUses(OfferCode offerCode);
}
