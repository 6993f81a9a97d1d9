package io.lanrara.core.order.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * The fulfillment fee a return imputes to the customer for one fulfillment group.
 */
public interface ClaimReturnImputedFee extends Serializable {

    Money getImputedFulfillmentFee();

    void setImputedFulfillmentFee(Money imputedFulfillmentFee);

    ClaimReturnImputedFee clone();

    Long getId();

    ClaimReturn getClaimReturn();

    /**
     * The fulfillment group is held by id only, not as an entity.
     */
    Long getFulfillmentGroupId();

    void setId(Long id);

    void setClaimReturn(ClaimReturn claimReturn);

    void setFulfillmentGroupId(Long fulfillmentGroupId);

}
