// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;

/**
 * The fulfillmentGroupAdjustment entity.
 */
@Entity
@AttributeOverride(name = "id", column = @Column(name = "FG_ADJUSTMENT_ID"))
@Table(name = "T_FG_ADJUSTMENT")
public class FulfillmentGroupAdjustmentImpl extends AbstractAdjustmentImpl implements FulfillmentGroupAdjustment {

    private static final long serialVersionUID = 1L;

    @ManyToOne(targetEntity = FulfillmentGroupImpl.class)
    @JoinColumn(name = "FULFILLMENT_GROUP_ID")
    protected FulfillmentGroup fulfillmentGroup;

    @Override
    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    @Override
    public void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
    }
}
