package io.lanrara.common.workflow;

import io.lanrara.common.workflow.state.ActivityState;

import java.util.Map;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackHandler;

/**
 * One step of a processor: runs on the context and may leave state for its rollback handler.
 */
public interface Activity<T extends ProcessContext<?>> {

    /**
     * Returns a context of the same type, which may be the one passed in; a thrown exception
     * leaves this step unfinished.
     */
    T execute(T context) throws Exception;

    /**
     * The name this activity is known by as a bean, as set through RegisterActivity value.
     */
    String getBeanName();

    RollbackHandler getRollbackHandler();

    void setRollbackHandler(RollbackHandler rollbackHandler);

    /**
     * The region the rollback state of this activity is registered under.
     */
    String getRollbackRegion();

    /**
     * The states this activity hands to its rollback handler, by stage.
     */
    Map<String, ActivityState> getStateConfigurations();

    /**
     * True when the processor, not the activity, registers the rollback state after the activity
     * ran.
     */
    boolean getAutomaticallyRegisterRollbackHandler();
}
