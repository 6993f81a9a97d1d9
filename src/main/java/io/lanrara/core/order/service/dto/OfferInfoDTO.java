/*
 * Describes one offer as it applies to an order: identity, display text, offer and discount type,
 * value, availability window and the amount it adjusted. The Offer constructor copies every field
 * except the adjusted amount, which callers supply or accumulate through the chained methods, and
 * the with methods can overwrite any copied value. There is no plain setter, so after construction
 * only the with and add methods change a field.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;

@Getter
@NoArgsConstructor
@ToString
public class OfferInfoDTO implements Serializable {
    /**
     * Fixed so serialized forms stay readable across builds as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 4039192846372445388L;

    private Long offerId;
    private String offerName;
    private String imageUrl;
    private String marketingMessage;
    private Money adjustedAmount;
    private OfferType offerType;
    private OfferDiscountType discountType;
    private BigDecimal value;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;

    /**
     * Reads each field straight from the offer, so offer must not be null.
     */
    public OfferInfoDTO(Offer offer) {
        offerId = offer.getId();
        offerName = offer.getName();
        imageUrl = offer.getImageUrl();
        marketingMessage = offer.getMarketingMessage();
        offerType = offer.getType();
        discountType = offer.getDiscountType();
        value = offer.getValue_2();
        availableAt = offer.getAvailableAt();
        availableUntil = offer.getAvailableUntil();
    }

    public OfferInfoDTO withOfferId(Long offerId) {
        this.offerId = offerId;
        return this;
    }

    public OfferInfoDTO withOfferName(String offerName) {
        this.offerName = offerName;
        return this;
    }

    public OfferInfoDTO withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public OfferInfoDTO withAdjustedAmount(Money adjustedAmount) {
        this.adjustedAmount = adjustedAmount;
        return this;
    }

    public OfferInfoDTO withOfferType(OfferType offerType) {
        this.offerType = offerType;
        return this;
    }

    public OfferInfoDTO withDiscountType(OfferDiscountType discountType) {
        this.discountType = discountType;
        return this;
    }

    public OfferInfoDTO withValue(BigDecimal value) {
        this.value = value;
        return this;
    }

    public OfferInfoDTO withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public OfferInfoDTO withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public OfferInfoDTO withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public OfferInfoDTO addAdjustedAmount(Money addAdjustedAmount) {
        // A null amount counts as zero, so adding works on a DTO built from an Offer: adding 2.00
        // then 3.00 leaves 5.00.
        if (adjustedAmount == null) {
            adjustedAmount = Money.ZERO;
        }
        this.adjustedAmount = adjustedAmount.add(addAdjustedAmount);
        return this;
    }
}
