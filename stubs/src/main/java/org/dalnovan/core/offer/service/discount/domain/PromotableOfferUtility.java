// Stand-in for the framework's offer discount domain: written from how this code calls it.
package org.dalnovan.core.offer.service.discount.domain;

import java.math.BigDecimal;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferDiscountType;

/**
 * The discount arithmetic shared by the offer processors.
 */
public final class PromotableOfferUtility {

    private PromotableOfferUtility() {
    }

    /**
     * What is left of {@code currentValue} once the holder's offer is taken off: the discount is a
     * percentage of it (capped by the offer's max adjustment amount), an amount off, or the
     * difference to a fixed price; never more than the value itself nor less than zero.
     */
    public static Money computeAdjustmentValue(Money currentValue, BigDecimal offerUnitValue, OfferHolder offerHolder,
            PromotionRounding rounding) {
        Offer offer = offerHolder.getOffer();
        BigDecimal current = currentValue == null ? BigDecimal.ZERO : currentValue.getAmount();
        BigDecimal unitValue = offerUnitValue == null ? BigDecimal.ZERO : offerUnitValue;
        OfferDiscountType discountType = offer.getDiscountType();
        BigDecimal adjustment;
        if (OfferDiscountType.AMOUNT_OFF.equals(discountType)) {
            adjustment = unitValue;
        } else if (OfferDiscountType.FIX_PRICE.equals(discountType)) {
            adjustment = current.subtract(unitValue);
        } else {
            adjustment = current.multiply(unitValue).divide(BigDecimal.valueOf(100));
            Money max = offer.getMaxAdjustmentAmount();
            if (max != null && max.getAmount().signum() > 0 && adjustment.compareTo(max.getAmount()) > 0) {
                adjustment = max.getAmount();
            }
        }
        if (rounding != null && rounding.isRoundOfferValues()) {
            adjustment = adjustment.setScale(rounding.getRoundingScale(), rounding.getRoundingMode());
        }
        if (adjustment.compareTo(current) > 0) {
            adjustment = current;
        }
        if (adjustment.signum() < 0) {
            adjustment = BigDecimal.ZERO;
        }
        return new Money(current.subtract(adjustment));
    }
}
