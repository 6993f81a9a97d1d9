/*
 * Names the three kinds of offer that a claim re-evaluates: an offer entered by code, an offer
 * held by the customer, and an offer applied automatically. Each constant passes its sort order,
 * codes, labels and message key to EnumType.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of offer that a claim re-evaluates when the claimed items break it.
 */
public class ClaimOfferType extends EnumType<ClaimOfferType> {

    public static final ClaimOfferType OFFER_CODE = new ClaimOfferType(10, "OFFER_CODE", "Offer code", "쿠폰 코드", "global.type.claim.offer.type.offer.code");

    public static final ClaimOfferType CUSTOMER_OFFER = new ClaimOfferType(20, "CUSTOMER_OFFER", "Customer offer", "고객 쿠폰", "global.type.claim.offer.type.customer.offer");

    /**
     * Automatic offers need no code or customer holding, so they get a kind of their own.
     */
    public static final ClaimOfferType AUTOMATIC_OFFER = new ClaimOfferType(30, "AUTOMATIC_OFFER", "Automatic offer", "자동 적용 할인", "global.type.claim.offer.type.automatic.offer");

    public ClaimOfferType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
