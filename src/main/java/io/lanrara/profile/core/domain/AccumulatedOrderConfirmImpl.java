/*
 * Maps confirmed order item accumulations to T_ACCUMULATED_ORDER_CONFIRM, taking the customer,
 * period, amount and count columns from AbstractAccumulatedOrderImpl and adding only the id.
 */
package io.lanrara.profile.core.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * The customer's completed (confirmed) order items accumulated over one period.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ACCUMULATED_ORDER_CONFIRM")
@Description(name = "AccumulatedOrderConfirm")
public class AccumulatedOrderConfirmImpl extends AbstractAccumulatedOrderImpl implements AccumulatedOrderConfirm {

    private static final long serialVersionUID = 1L;

    /**
     * The generator is named AccumulatedOrderConfirm, apart from AccumulatedOrderImpl's, though
     * both give ACCUMULATED_ID as the column name.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "AccumulatedOrderConfirm", columnName = "ACCUMULATED_ID")
    protected Long id;

    @Override
    public Long getId() {
        return id;
    }
}
