// Stand-in for the framework's workflow: written from how this code calls it.
package org.dalnovan.common.workflow.state;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.workflow.ProcessContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps, per thread, the rollback states the activities of the running processors registered.
 * A processor takes a mark when it starts; on failure the states above its mark are rolled back,
 * newest first, and when it ends they are dropped, so nested runs only undo their own steps.
 */
public class ActivityStateManagerImpl {

    private static final Logger LOG = LoggerFactory.getLogger(ActivityStateManagerImpl.class);

    private static final ActivityStateManagerImpl STATE_MANAGER = new ActivityStateManagerImpl();

    private final ThreadLocal<List<RegisteredState>> states = ThreadLocal.withInitial(ArrayList::new);

    public static ActivityStateManagerImpl getStateManager() {
        return STATE_MANAGER;
    }

    /**
     * Registers the state an activity leaves for its rollback handler. The state map is copied,
     * so later changes to the activity's own map do not reach it.
     */
    public void registerState(Activity activity, ProcessContext processContext, String region,
            RollbackHandler rollbackHandler, Map<String, ActivityState> stateConfiguration) {
        Map<String, ActivityState> copy = stateConfiguration == null ? new HashMap<>() : new HashMap<>(stateConfiguration);
        states.get().add(new RegisteredState(activity, processContext, region, rollbackHandler, copy));
    }

    /** The position the next registered state takes. */
    public int mark() {
        return states.get().size();
    }

    /** True when the activity registered a state at or after the mark. */
    public boolean hasState(Activity activity, int mark) {
        List<RegisteredState> list = states.get();
        for (int i = mark; i < list.size(); i++) {
            if (list.get(i).activity == activity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the rollback handlers of the states registered at or after the mark, newest first. A
     * handler that fails is logged and the others still run.
     */
    public void rollbackAllState(int mark) {
        List<RegisteredState> list = states.get();
        for (int i = list.size() - 1; i >= mark; i--) {
            RegisteredState state = list.get(i);
            if (state.rollbackHandler == null) {
                continue;
            }
            try {
                state.rollbackHandler.rollbackState(state.activity, state.processContext, state.stateConfiguration);
            } catch (Exception e) {
                LOG.error("Rollback of region " + state.region + " failed", e);
            }
        }
        clearAllState(mark);
    }

    /** Drops the states registered at or after the mark. */
    public void clearAllState(int mark) {
        List<RegisteredState> list = states.get();
        while (list.size() > mark) {
            list.remove(list.size() - 1);
        }
        if (list.isEmpty()) {
            states.remove();
        }
    }

    private static class RegisteredState {
        final Activity activity;
        final ProcessContext processContext;
        final String region;
        final RollbackHandler rollbackHandler;
        final Map<String, ActivityState> stateConfiguration;

        RegisteredState(Activity activity, ProcessContext processContext, String region,
                RollbackHandler rollbackHandler, Map<String, ActivityState> stateConfiguration) {
            this.activity = activity;
            this.processContext = processContext;
            this.region = region;
            this.rollbackHandler = rollbackHandler;
            this.stateConfiguration = stateConfiguration;
        }
    }
}
