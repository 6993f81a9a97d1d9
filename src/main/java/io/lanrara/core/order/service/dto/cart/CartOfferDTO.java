package io.lanrara.core.order.service.dto.cart;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * An offer as the cart shows it: the offer, the code it was applied by (if any), its reason, its
 * type, and the discount it gives (the adjustment value times the quantity it applies to).
 */
public class CartOfferDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long offerId;
    protected String offerCode;
    protected String name;
    protected OfferType offerType;
    protected int quantity;
    protected Money discountTotal;

    public CartOfferDTO(Long offerId, String offerCode, String name, OfferType offerType, int quantity, Money value) {
        this.offerId = offerId;
        this.offerCode = offerCode;
        this.name = name;
        this.offerType = offerType;
        this.quantity = quantity;
        // A null value counts as no discount. Example: a value of 500 applied to quantity 3 gives
        // a discountTotal of 1500.
        this.discountTotal = value == null ? Money.ZERO : value.multiply(quantity);
    }

    /**
     * Adds the discount of another application of the same offer.
     */
    public CartOfferDTO addDiscountTotal(Money discount) {
        // A null discount leaves the total unchanged. quantity is not touched, so it keeps the
        // count given at construction.
        if (discount != null) {
            this.discountTotal = discountTotal == null ? discount : discountTotal.add(discount);
        }
        return this;
    }

    public Long getOfferId() {
        return offerId;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public String getName() {
        return name;
    }

    public OfferType getOfferType() {
        return offerType;
    }

    public int getQuantity() {
        return quantity;
    }

    public Money getDiscountTotal() {
        return discountTotal;
    }
}
