// Stand-in for the framework's offer DAOs: written from how this code calls it.
package org.dalnovan.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OfferInfoImpl;
import org.dalnovan.core.offer.service.type.OfferType;
import org.springframework.stereotype.Repository;

/**
 * JPA offer DAO. Availability (dates, archive flag) is checked on the loaded offers.
 */
@Repository("blOfferDao")
public class OfferDaoImpl implements OfferDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Offer create() {
        return em.create(Offer.class);
    }

    @Override
    public Offer save(Offer offer) {
        return em.save(offer, true);
    }

    @Override
    public void delete(Offer offer) {
        Offer managed = em.contains(offer) ? offer : readOfferById(offer.getId());
        if (managed != null) {
            em.remove(managed);
        }
    }

    @Override
    public Offer readOfferById(Long offerId) {
        return offerId == null ? null : em.find(OfferImpl.class, offerId);
    }

    @Override
    public List<Offer> readAllOffers() {
        return em.createNamedQuery("BC_READ_ALL_OFFERS", Offer.class).getResultList();
    }

    @Override
    public List<Offer> readOffersByAutomaticDeliveryType() {
        TypedQuery<Offer> query = em.createQuery("SELECT offer FROM " + OfferImpl.class.getName()
                + " offer WHERE offer.automaticallyAdded = :automatic ORDER BY offer.id", Offer.class);
        query.setParameter("automatic", Boolean.TRUE);
        return availableNow(query.getResultList());
    }

    @Override
    public Offer readOfferByAlias(String alias, boolean qualifier) {
        List<Offer> matches = new ArrayList<>();
        for (Offer offer : readAllOffers()) {
            if (alias != null && alias.equals(offer.getAlias())) {
                matches.add(offer);
            }
        }
        if (qualifier) {
            matches = availableNow(matches);
        }
        return matches.isEmpty() ? null : matches.get(0);
    }

    @Override
    public List<Offer> readFulfillmentOffers(FulfillmentOfferType fulfillmentOfferType, Boolean active) {
        TypedQuery<Offer> query = em.createQuery("SELECT offer FROM " + OfferImpl.class.getName()
                + " offer WHERE offer.type = :type ORDER BY offer.id", Offer.class);
        query.setParameter("type", OfferType.FULFILLMENT_GROUP.getType());
        List<Offer> offers = new ArrayList<>();
        for (Offer offer : query.getResultList()) {
            if (fulfillmentOfferType != null && !offer.isValidFulfillmentOffer(fulfillmentOfferType)) {
                continue;
            }
            if (active != null && active != isAvailable(offer, LocalDateTime.now())) {
                continue;
            }
            offers.add(offer);
        }
        return offers;
    }

    @Override
    public OfferInfo saveOfferInfo(OfferInfo offerInfo) {
        return em.save(offerInfo, true);
    }

    @Override
    public OfferInfo readOfferInfoById(Long offerInfoId) {
        return offerInfoId == null ? null : em.find(OfferInfoImpl.class, offerInfoId);
    }

    protected List<Offer> availableNow(List<Offer> offers) {
        LocalDateTime now = LocalDateTime.now();
        List<Offer> available = new ArrayList<>();
        for (Offer offer : offers) {
            if (isAvailable(offer, now)) {
                available.add(offer);
            }
        }
        return available;
    }

    /** Not archived, and now within [availableAt, availableUntil) where those are set. */
    public static boolean isAvailable(Offer offer, LocalDateTime now) {
        if (Boolean.TRUE.equals(offer.isArchived())) {
            return false;
        }
        if (offer.getAvailableAt() != null && now.isBefore(offer.getAvailableAt())) {
            return false;
        }
        return offer.getAvailableUntil() == null || now.isBefore(offer.getAvailableUntil());
    }
}
