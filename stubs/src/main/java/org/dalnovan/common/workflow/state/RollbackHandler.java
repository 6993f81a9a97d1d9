// Stand-in for the framework's workflow: written from how this code calls it.
package org.dalnovan.common.workflow.state;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.Map;

import org.dalnovan.common.workflow.ProcessContext;

/**
 * Undoes what an activity did, from the states it registered, when a later step of the same run
 * fails.
 */
public interface RollbackHandler<T> {

    void rollbackState(Activity<? extends ProcessContext<T>> activity, ProcessContext<T> processContext,
            Map<String, ActivityState> stateConfiguration) throws RollbackFailureException;
}
