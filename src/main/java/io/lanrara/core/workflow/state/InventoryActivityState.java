package io.lanrara.core.workflow.state;

import io.lanrara.common.workflow.state.AbstractActivityState;
import io.lanrara.common.workflow.state.ActivityState;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * The context an inventory call runs in: the stage that makes the call, the entity it is made for
 * (an order, a product, a cart form...), and the fulfillment type and location the inventory is
 * looked up for. The with methods return this so calls can be chained.
 */
public class InventoryActivityState<T> extends AbstractActivityState<T> implements ActivityState<T> {

    protected FulfillmentType fulfillmentType;
    /**
     * Both are optional and stay null until set.
     */
    protected Long locationId;

    /**
     * The entity is whatever the caller works on; it is held as given.
     */
    @SuppressWarnings("unchecked")
    public InventoryActivityState(String stage, Object entity) {
        // The unchecked cast cannot check the type at run time, so a wrong entity type shows up
        // only where T is used.
        super(stage, (T) entity);
    }

    public InventoryActivityState<T> fulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    public InventoryActivityState<T> locationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public Long getLocationId() {
        return locationId;
    }
}
