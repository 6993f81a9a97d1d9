/*
 * Offer filter hook, registered with the offer service extension manager at priority 200, that
 * puts back offers a checkout order has marked as chosen. It changes the offers list it is given
 * in place.
 */
package io.lanrara.core.offer.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.order.domain.CheckoutOrder;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.extension.AbstractOfferServiceExtensionHandler;
import org.dalnovan.core.order.domain.Order;

@RegisterExtensionHandler(manager = "blOfferServiceExtensionManager", priority = 200)
public class CustomerOfferServiceExtensionHandler extends AbstractOfferServiceExtensionHandler {


    @Override
    public ExtensionResultStatusType applyAdditionalFilters(Order order, List<Offer> offers) {
        // Orders other than CheckoutOrder, and checkout orders with no candidate offers, leave the
        // list unchanged and report NOT_HANDLED.
        if (order instanceof CheckoutOrder) {
            List<CandidateOffer> candidateOffers = ((CheckoutOrder) order).getCandidateOffers();

            if (CollectionUtils.isNotEmpty(candidateOffers)) {
                for (CandidateOffer candidateOffer : candidateOffers) {
                    if (candidateOffer.isChosen()) {
                        Offer offer = candidateOffer.getOffer();

                        // Membership uses equals, so an offer already in the list is not added
                        // twice.
                        if (!offers.contains(offer)) {
                            offers.add(offer);
                        }
                    }
                }

                // HANDLED is returned whenever candidates exist, even if none of them was chosen
                // and nothing was added.
                return ExtensionResultStatusType.HANDLED;
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
