/*
 * Maps fulfilled order item accumulations to T_ACCUMULATED_ORDER, with the shared columns of
 * AbstractAccumulatedOrderImpl plus its own id.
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
 * The customer's fulfilled order items accumulated over one period.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ACCUMULATED_ORDER")
@Description(name = "AccumulatedOrder")
public class AccumulatedOrderImpl extends AbstractAccumulatedOrderImpl implements AccumulatedOrder {

    private static final long serialVersionUID = 1L;

    /**
     * No setter is declared, so the id is filled only through the generator and the persistence
     * layer.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "AccumulatedOrder", columnName = "ACCUMULATED_ID")
    protected Long id;

    @Override
    public Long getId() {
        return id;
    }
}
