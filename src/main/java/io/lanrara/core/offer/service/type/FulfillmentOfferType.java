package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 쿠폰이 적용되는 주문 처리 단계
 */
public class FulfillmentOfferType extends EnumType<FulfillmentOfferType> {

    /**
     * 주문 (결제) 시 적용
     */
    public static final FulfillmentOfferType CHECKOUT = new FulfillmentOfferType(100, "CHECKOUT", "Checkout", "주문", "global.type.fulfillment.offer.type.checkout");

    /**
     * 반품 시 적용 (반품 비용)
     */
    public static final FulfillmentOfferType RETURN = new FulfillmentOfferType(200, "RETURN", "Return", "반품", "global.type.fulfillment.offer.type.return");

    /**
     * 교환 시 적용 (교환 비용)
     */
    public static final FulfillmentOfferType EXCHANGE = new FulfillmentOfferType(300, "EXCHANGE", "Exchange", "교환", "global.type.fulfillment.offer.type.exchange");

    /**
     * The stages pass order 100 (CHECKOUT), 200 (RETURN) and 300 (EXCHANGE). The constructor is
     * public, so more stages can be declared.
     */
    public FulfillmentOfferType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
