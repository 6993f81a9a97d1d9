/*
 * Records how an offer reached a claim, and which constructor is called decides that. The plain
 * constructor gives AUTOMATIC_OFFER, the Long one gives CUSTOMER_OFFER with the customer offer id,
 * and the String one gives OFFER_CODE with the code.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.core.order.service.type.ClaimOfferType;

import lombok.Getter;

import org.dalnovan.core.offer.domain.Offer;

@Getter
public class ClaimOfferDetailDTO {
    protected ClaimOfferType claimOfferType;
    protected Offer offer;
    protected Long customerOfferId;
    protected String offerCode;
    /**
     * Copied once from the offer when this object is built, so it does not follow later changes to
     * the offer, and ClaimOfferTargetDTO sorts on it.
     */
    protected int sortPriority;

    /**
     * The offer must not be null, since each constructor reads its priority at once.
     */
    public ClaimOfferDetailDTO(Offer offer) {
        this.claimOfferType = ClaimOfferType.AUTOMATIC_OFFER;
        this.offer = offer;
        this.sortPriority = offer.getPriority_2();
    }

    public ClaimOfferDetailDTO(Offer offer, Long customerOfferId) {
        this.claimOfferType = ClaimOfferType.CUSTOMER_OFFER;
        this.offer = offer;
        this.customerOfferId = customerOfferId;
        this.sortPriority = offer.getPriority_2();
    }

    public ClaimOfferDetailDTO(Offer offer, String offerCode) {
        this.claimOfferType = ClaimOfferType.OFFER_CODE;
        this.offer = offer;
        this.offerCode = offerCode;
        this.sortPriority = offer.getPriority_2();
    }
}
