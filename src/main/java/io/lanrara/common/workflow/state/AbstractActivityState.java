/*
 * Base for activity states that keeps the stage and entity given to the constructor and an
 * attribute map that starts empty.
 */
package io.lanrara.common.workflow.state;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the stage, the entity and the attributes of an activity state.
 */
public abstract class AbstractActivityState<T> implements ActivityState<T> {

    protected String stage;
    protected T entity;
    protected Map<String, Object> attributes = new HashMap<>();

    public AbstractActivityState(String stage, T entity) {
        this.stage = stage;
        this.entity = entity;
    }

    @Override
    public String getStage() {
        return stage;
    }

    @Override
    public T getEntity() {
        return entity;
    }

    @Override
    public Map<String, Object> getAttributes() {
        // Returns the map itself, not a copy, so callers put attributes into it directly.
        return attributes;
    }
}
