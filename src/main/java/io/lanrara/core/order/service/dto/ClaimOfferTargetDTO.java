/*
 * Collects the offers that apply to a claim, keyed by offer id, and records the customer offer ids
 * and offer codes that were supplied for an offer already present. Each addOffer overload keeps
 * the first entry for an offer id, and the String and Long overloads fall back to an automatic
 * entry when no code or id is given. getSortedClaimOffers returns a copy ordered by the
 * sortPriority of each entry.
 */
package io.lanrara.core.order.service.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.offer.domain.Offer;

@Getter
public class ClaimOfferTargetDTO {

    /**
     * A LinkedHashMap, so iteration follows the order in which offers were first added.
     */
    Map<Long, ClaimOfferDetailDTO> claimOffers = new LinkedHashMap<>();
    /**
     * Codes and customer offer ids are only added here when their offer was already in
     * claimOffers, so the later reference added nothing.
     */
    Set<String> uselessOfferCodes = new HashSet<>();
    Set<Long> uselessCustomerOfferIds = new HashSet<>();

    /**
     * Replaces the map with the caller's own, and later adds go into that map.
     */
    public ClaimOfferTargetDTO withClaimOffers(Map<Long, ClaimOfferDetailDTO> claimOffers) {
        this.claimOffers = claimOffers;

        return this;
    }

    public ClaimOfferTargetDTO withUselessOfferCodes(Set<String> uselessOfferCodes) {
        this.uselessOfferCodes = uselessOfferCodes;

        return this;
    }

    public ClaimOfferTargetDTO withUselessCustomerOfferIds(Set<Long> uselessCustomerOfferIds) {
        this.uselessCustomerOfferIds = uselessCustomerOfferIds;

        return this;
    }

    public ClaimOfferTargetDTO addUselessOfferCode(String offerCode) {
        this.uselessOfferCodes.add(offerCode);

        return this;
    }

    public ClaimOfferTargetDTO addUselessCustomerOfferId(Long customerOfferId) {
        this.uselessCustomerOfferIds.add(customerOfferId);

        return this;
    }

    public boolean containsOffer(Long offerId) {
        return this.claimOffers.containsKey(offerId);
    }

    public boolean containsOffer(Offer offer) {
        return this.claimOffers.containsKey(offer.getId());
    }

    /**
     * BeanComparator reads sortPriority through its getter and sorts in ascending order.
     * Collections.sort is stable, so entries with the same priority keep their insertion order.
     * For example, priorities 5, 1, 5 added in that order come out as 1, then the first 5, then
     * the second 5.
     */
    public Map<Long, ClaimOfferDetailDTO> getSortedClaimOffers() {
        List<ClaimOfferDetailDTO> list = new ArrayList<>(getClaimOffers().values());
        Collections.sort(list, new BeanComparator("sortPriority"));

        // Builds a new map, so reordering never changes claimOffers itself.
        Map<Long, ClaimOfferDetailDTO> sorted = new LinkedHashMap<>();
        for (ClaimOfferDetailDTO dto : list) {
            sorted.put(dto.getOffer().getId(), dto);
        }

        return sorted;
    }

    /**
     * Keeps the first detail for an offer id, so a later add of the same offer does not change how
     * it was recorded.
     */
    public ClaimOfferTargetDTO addOffer(Offer offer) {
        if (!containsOffer(offer)) {
            ClaimOfferDetailDTO detail = new ClaimOfferDetailDTO(offer);
            this.claimOffers.put(offer.getId(), detail);
        }

        return this;
    }

    public ClaimOfferTargetDTO addOffer(Offer offer, Long customerOfferId) {
        if (!containsOffer(offer)) {
            // A null customer offer id means there is no customer offer, so the entry is recorded
            // as automatic.
            if (customerOfferId == null) {
                return this.addOffer(offer);
            }

            ClaimOfferDetailDTO detail = new ClaimOfferDetailDTO(offer, customerOfferId);
            this.claimOffers.put(offer.getId(), detail);
        } else {
            this.uselessCustomerOfferIds.add(customerOfferId);
        }

        return this;
    }

    public ClaimOfferTargetDTO addOffer(Offer offer, String offerCode) {
        if (!containsOffer(offer)) {
            // Both null and "" count as no code, and the offer is then recorded as automatic.
            if (StringUtils.isEmpty(offerCode)) {
                return this.addOffer(offer);
            }

            ClaimOfferDetailDTO detail = new ClaimOfferDetailDTO(offer, offerCode);
            this.claimOffers.put(offer.getId(), detail);
        } else {
            this.uselessOfferCodes.add(offerCode);
        }

        return this;
    }
}
