/*
 * Holds the columns shared by the two accumulated order entities, which inherit them as a mapped
 * superclass, so each keeps its own table and id. The period is stored as its type code string and
 * turned back into an AccumulatedPeriodType on read. The amount is stored as a BigDecimal and
 * exposed as Money through MoneyUtil.
 */
package io.lanrara.profile.core.domain;

import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

/**
 * Columns of an accumulation of a customer's order items over one period: the customer, the
 * period (stored by its type code), the amount and the count.
 */
@MappedSuperclass
public abstract class AbstractAccumulatedOrderImpl {

    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID", nullable = false)
    @IndexField
    protected Customer customer;

    @Column(name = "PERIOD_TYPE")
    protected String accumulatedPeriodType;

    /**
     * Precision 19 with scale 5 leaves 14 digits before the decimal point and 5 after.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    protected BigDecimal amount;

    @Column(name = "ORDER_COUNT")
    protected Integer count;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public AccumulatedPeriodType getAccumulatedPeriodType() {
        // Looks the stored code up among the AccumulatedPeriodType constants on every call instead
        // of holding the instance.
        return EnumTypeUtil.getEnumType(AccumulatedPeriodType.class, accumulatedPeriodType);
    }

    public void setAccumulatedPeriodType(AccumulatedPeriodType accumulatedPeriodType) {
        // Keeps only the code string; the object passed in is not kept.
        this.accumulatedPeriodType = EnumTypeUtil.getType(accumulatedPeriodType);
    }

    public Money getAmount() {
        // Builds a Money from the stored BigDecimal on each read, since the column holds the
        // number alone.
        return MoneyUtil.getMoney(amount);
    }

    public void setAmount(Money amount) {
        this.amount = MoneyUtil.getAmount(amount);
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
