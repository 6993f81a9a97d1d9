// Stand-in for the framework's offer discount domain: written from how this code calls it.
package org.dalnovan.core.offer.service.discount.domain;

import java.math.RoundingMode;

/**
 * How computed discounts are rounded.
 */
public interface PromotionRounding {

    boolean isRoundOfferValues();

    int getRoundingScale();

    RoundingMode getRoundingMode();
}
