/*
 * Declares persistence for assignable offers and the mappings that tie them to products, covering
 * lookups, saves and a bulk removal of mappings keyed by a mapping time; the implementation below
 * backs it with JPA.
 */
package io.lanrara.core.offer.dao;

import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferProductMapping;

import java.time.LocalDateTime;
import java.util.List;

public interface AssignableOfferDao {

    List<AssignableOfferProductMapping> getAssignableOfferProductMappings (Long productId);

    /**
     * Null or empty ids yield an empty list, not every offer.
     */
    List<AssignableOffer> getAssignableOffers (List<Long> assignableOfferIds);

    AssignableOffer findAssignableOfferByCode (String code);

    List<AssignableOffer> getAllAssignableOffers ();

    AssignableOfferProductMapping create ();

    AssignableOffer save (AssignableOffer assignableOffer);

    void save (AssignableOfferProductMapping mapping);

    void removeOldVersionProductMappings(LocalDateTime latestMappingAt);

    AssignableOffer findAssignableOfferById (Long id);

    void flush ();

    String getVersionCode ();

    AssignableOfferProductMapping getLatestAssignableOfferProductMapping();
}
