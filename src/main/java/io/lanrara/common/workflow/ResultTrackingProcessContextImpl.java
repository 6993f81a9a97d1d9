package io.lanrara.common.workflow;

import org.dalnovan.common.workflow.DefaultProcessContextImpl;

/**
 * A context that tracks the entity a run works on: its class, id (and the additional ids), the
 * status it had before the run and the status it ended in.
 */
public class ResultTrackingProcessContextImpl<T> extends DefaultProcessContextImpl<T> {

    public ResultTrackingProcessContextImpl(T seedData, Class<?> targetEntityClass) {
        this.seedData = seedData;
        this.targetEntityClass = targetEntityClass;
    }

    /**
     * True once the run recorded a result status different from the previous one.
     */
    public boolean isStatusChanged() {
        // No result recorded means false; a null previous status with any result counts as a
        // change.
        return resultStatus != null && !resultStatus.equals(previousStatus);
    }
}
