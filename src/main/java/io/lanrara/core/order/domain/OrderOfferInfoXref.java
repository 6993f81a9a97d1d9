/*
 * Contract for a link between an order and an offer, carrying the offer code used, a customer
 * offer id and a Money amount; it is site-aware and cloneable across tenants.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

import org.dalnovan.common.copy.MultiTenantCloneable;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.order.domain.Order;

public interface OrderOfferInfoXref extends Serializable, SiteAware, MultiTenantCloneable<OrderOfferInfoXref> {

    Long getId();

    void setId(Long id);

    Order getOrder();

    void setOrder(Order order);

    OfferInfo getOfferInfo();

    void setOfferInfo(OfferInfo offerInfo);

    String getUsedOfferCode();

    void setUsedOfferCode(String usedOfferCode);

    Long getCustomerOfferId();

    void setCustomerOfferId(Long customerOfferId);

    Money getAmount();

    void setAmount(Money amount);

    /**
     * Redeclares clone as public, typed to this interface, with no checked exception.
     */
    OrderOfferInfoXref clone();

}
