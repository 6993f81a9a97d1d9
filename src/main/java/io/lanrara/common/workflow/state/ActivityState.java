package io.lanrara.common.workflow.state;

import java.util.Map;

/**
 * What an activity leaves for its rollback handler: the stage, the entity it worked on and
 * free attributes.
 */
public interface ActivityState<T> {

    String getStage();

    T getEntity();

    /**
     * Values may be of any type; the rollback handler reads them back by key.
     */
    Map<String, Object> getAttributes();
}
