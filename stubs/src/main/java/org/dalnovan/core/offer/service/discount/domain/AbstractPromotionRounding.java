// Stand-in for the framework's offer discount domain: written from how this code calls it.
package org.dalnovan.core.offer.service.discount.domain;

import java.math.RoundingMode;

/**
 * Rounds discounts to two decimals, half-even, unless a subclass says otherwise.
 */
public abstract class AbstractPromotionRounding implements PromotionRounding {

    protected boolean roundOfferValues = true;
    protected int roundingScale = 2;
    protected RoundingMode roundingMode = RoundingMode.HALF_EVEN;

    @Override
    public boolean isRoundOfferValues() {
        return roundOfferValues;
    }

    @Override
    public int getRoundingScale() {
        return roundingScale;
    }

    @Override
    public RoundingMode getRoundingMode() {
        return roundingMode;
    }
}
