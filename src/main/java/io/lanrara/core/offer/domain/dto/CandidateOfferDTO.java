/*
 * Extends an assignable offer with data for choosing among candidates: whether the offer gives a
 * better price, the payment estimated with it applied, whether it was picked, and the linked
 * customer offer id. Forced is always false, and the version key and window start out null.
 */
package io.lanrara.core.offer.domain.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;

/**
 * Lombok compares only the four fields declared here and ignores inherited ones. Candidates for
 * different offers with equal estimates and flags are therefore equal.
 */
@EqualsAndHashCode
@Getter
@ToString
public class CandidateOfferDTO extends AssignableOfferDTO {
    protected Long customerOfferId;
    protected boolean betterOffer; // offer가 적용되었을 때 가격이 더 좋은 경우 true
    protected boolean chosen;
    protected Money estimateAmount; // offer 적용시의 결제금액

    public CandidateOfferDTO(Long id, String code, boolean betterOffer, Money estimateAmount, String name, String imageUrl, int priority, Offer offer) {
        super(id, name, code, false, imageUrl, priority, offer, null, null, null);
        this.betterOffer = betterOffer;
        this.estimateAmount = estimateAmount;
    }

    public CandidateOfferDTO withChosen(boolean chosen){
        this.chosen = chosen;
        return this;
    }

    /**
     * Overrides the parent setter only to return this subtype, so chained calls stay typed as a
     * candidate.
     */
    public CandidateOfferDTO withMarketingMessage(String message){
        this.marketingMessage = message;
        return this;
    }

    public CandidateOfferDTO withCustomerOfferId(Long customerOfferId){
        this.customerOfferId = customerOfferId;
        return this;
    }
}
