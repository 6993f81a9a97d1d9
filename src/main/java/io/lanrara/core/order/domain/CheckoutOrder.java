/*
 * Contract for an order placed through checkout, adding to PlacedOrder how the checkout was
 * created, its raw parameters, its checkout time and a first-buy classification, each as a getter
 * and setter pair.
 */
package io.lanrara.core.order.domain;

import io.lanrara.core.order.service.type.CheckoutCreateType;
import io.lanrara.core.order.service.type.FirstBuyType;

import java.time.LocalDateTime;

public interface CheckoutOrder extends PlacedOrder {

    CheckoutCreateType getCheckoutCreatedType();

    void setCheckoutCreatedType(CheckoutCreateType checkoutOrderCreatedType);

    String getCheckoutParameters();

    void setCheckoutParameters(String checkoutParameters);

    LocalDateTime getCheckoutDate();

    void setCheckoutDate(LocalDateTime checkoutDate);

    FirstBuyType getFirstBuyType();

    void setFirstBuyType(FirstBuyType firstBuyType);

}
