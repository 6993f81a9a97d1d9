/*
 * Describes one offer applied to a claim: its id, code, name, marketing message, discount amount,
 * whether it was added automatically, and any customer offer it came from. Each with method sets
 * one field and returns this, so an instance can be built in a single chained expression.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.money.Money;

@Setter
@Getter
public class ClaimOfferDTO implements Serializable {

    protected Long offerId;
    /**
     * A Boolean object, so it can be null when it was never set.
     */
    protected Boolean automaticallyAdded;
    protected Long customerOfferId;
    protected String offerCode;
    protected String offerName;
    protected Money offerAmount;
    protected String marketingMessage;

    public ClaimOfferDTO withOfferId(Long offerId) {
        this.offerId = offerId;

        return this;
    }

    public ClaimOfferDTO withOfferName(String offerName) {
        this.offerName = offerName;

        return this;
    }

    public ClaimOfferDTO withOfferAmount(Money offerAmount) {
        this.offerAmount = offerAmount;

        return this;
    }

    public ClaimOfferDTO withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;

        return this;
    }

    public ClaimOfferDTO withAutomaticallyAdded(Boolean automaticallyAdded) {
        this.automaticallyAdded = automaticallyAdded;

        return this;
    }

    public ClaimOfferDTO withCustomerOfferId(Long customerOfferId) {
        this.customerOfferId = customerOfferId;

        return this;
    }

    public ClaimOfferDTO withOfferCode(String offerCode) {
        this.offerCode = offerCode;

        return this;
    }

}
