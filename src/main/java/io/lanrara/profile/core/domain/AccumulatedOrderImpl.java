package io.lanrara.profile.core.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

/**
 * The customer's fulfilled order items accumulated over one period. The period is stored by its type code.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ACCUMULATED_ORDER")
@Description(name = "AccumulatedOrder")
public class AccumulatedOrderImpl implements AccumulatedOrder {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "AccumulatedOrder", columnName = "ACCUMULATED_ID")
    protected Long id;

    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID", nullable = false)
    @IndexField
    protected Customer customer;

    @Column(name = "PERIOD_TYPE")
    protected String accumulatedPeriodType;

    @Column(name = "AMOUNT", precision = 19, scale = 5)
    protected BigDecimal amount;

    @Column(name = "ORDER_COUNT")
    protected Integer count;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public AccumulatedPeriodType getAccumulatedPeriodType() {
        return EnumTypeUtil.getEnumType(AccumulatedPeriodType.class, accumulatedPeriodType);
    }

    @Override
    public void setAccumulatedPeriodType(AccumulatedPeriodType accumulatedPeriodType) {
        this.accumulatedPeriodType = EnumTypeUtil.getType(accumulatedPeriodType);
    }

    @Override
    public Money getAmount() {
        return MoneyUtil.getMoney(amount);
    }

    @Override
    public void setAmount(Money amount) {
        this.amount = MoneyUtil.getAmount(amount);
    }

    @Override
    public Integer getCount() {
        return count;
    }

    @Override
    public void setCount(Integer count) {
        this.count = count;
    }
}
