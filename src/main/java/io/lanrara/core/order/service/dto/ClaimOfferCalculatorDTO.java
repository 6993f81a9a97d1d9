/*
 * Pairs an offer with the currency its amounts are in, and adds the rounding settings from
 * AbstractPromotionRounding, so offer calculations for a claim can be given a single object.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.discount.domain.AbstractPromotionRounding;
import org.dalnovan.core.offer.service.discount.domain.OfferHolder;

@Setter
@Getter
public class ClaimOfferCalculatorDTO extends AbstractPromotionRounding implements Serializable, OfferHolder {

    protected Offer offer;
    protected BroadleafCurrency currency;

    public ClaimOfferCalculatorDTO(Offer offer, BroadleafCurrency currency) {
        this.offer = offer;
        this.currency = currency;
    }

}
