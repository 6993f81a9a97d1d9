// Stand-in for the framework's offer discount domain: written from how this code calls it.
package org.dalnovan.core.offer.service.discount.domain;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.core.offer.domain.Offer;

/**
 * Something that carries the offer being computed and the currency it is computed in.
 */
public interface OfferHolder {

    Offer getOffer();

    BroadleafCurrency getCurrency();
}
