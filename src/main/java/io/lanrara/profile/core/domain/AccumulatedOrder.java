/*
 * Declares the accumulated order record for fulfilled order items: the customer, the period type,
 * the Money amount and the item count, with a getter but no setter for the id.
 * AccumulatedOrderImpl implements it over the shared mapped columns.
 */
package io.lanrara.profile.core.domain;

import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

/**
 * The customer's fulfilled order items accumulated over one period.
 */
public interface AccumulatedOrder extends Serializable {

    Long getId();

    Customer getCustomer();

    void setCustomer(Customer customer);

    AccumulatedPeriodType getAccumulatedPeriodType();

    void setAccumulatedPeriodType(AccumulatedPeriodType accumulatedPeriodType);

    Money getAmount();

    void setAmount(Money amount);

    Integer getCount();

    void setCount(Integer count);
}
