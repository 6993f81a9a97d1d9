package io.lanrara.core.workflow.state;

import io.lanrara.common.workflow.state.AbstractActivityState;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.core.order.domain.FulfillmentGroup;

/**
 * What the fulfillment item detail workflow leaves for its rollback: the ids of the fulfillment
 * group items it changed, per group.
 */
public class FulfillmentItemActivityState<T> extends AbstractActivityState<T> implements ActivityState<T> {

    /**
     * Starts empty. The rollback iterates its values, so a state with no groups archives nothing.
     */
    protected Map<FulfillmentGroup, List<Long>> targetItems = new HashMap<>();

    public FulfillmentItemActivityState(String stage, T entity) {
        super(stage, entity);
    }

    public Map<FulfillmentGroup, List<Long>> getTargetItems() {
        return targetItems;
    }

    /**
     * Stored as given, not copied.
     */
    public void setTargetItems(Map<FulfillmentGroup, List<Long>> targetItems) {
        this.targetItems = targetItems;
    }
}
