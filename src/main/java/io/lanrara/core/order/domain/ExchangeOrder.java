package io.lanrara.core.order.domain;

import io.lanrara.core.order.service.type.ExchangeOrderStatusType;

/**
 * 반품 Claim에 따라 생성된 교환 주문 인터페이스
 */
public interface ExchangeOrder extends PlacedOrder {

    ClaimReturn getClaimReturn();

    void setClaimReturn(final ClaimReturn claimReturn);

    ExchangeOrderStatusType getExchangeOrderStatusType();

    void setExchangeOrderStatusType(final ExchangeOrderStatusType exchangeOrderStatusType);

    /**
     * Exchange orders always report themselves as not discountable, whatever the placed order
     * would return.
     */
    @Override
    default Boolean getDiscountable() {
        // 교환주문에서는 할인 적용하지 않는다.
        return false;
    }

}
