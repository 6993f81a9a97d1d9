// Stand-in for the framework's workflow: written from how this code calls it.
package org.dalnovan.common.workflow;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.WorkflowException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.beans.factory.BeanNameAware;

/**
 * Runs its activities in priority order (lower first) on the context its factory makes from the
 * seed. When an activity throws, the rollback states registered during this run are rolled back,
 * newest first, and the error reaches the caller as a WorkflowException (the activity's own
 * WorkflowException as it is, anything else as its cause).
 * Activities join through {@link #addActivity(Activity, int, RollbackHandler)}.
 */
public class Processor implements BeanNameAware {

    protected String beanName;
    protected ProcessContextFactory processContextFactory;
    protected final List<Entry> activities = new ArrayList<>();

    public Processor() {
    }

    public Processor(ProcessContextFactory processContextFactory) {
        this.processContextFactory = processContextFactory;
    }

    @Override
    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    public String getBeanName() {
        return beanName;
    }

    public ProcessContextFactory getProcessContextFactory() {
        return processContextFactory;
    }

    public void setProcessContextFactory(ProcessContextFactory processContextFactory) {
        this.processContextFactory = processContextFactory;
    }

    public void addActivity(Activity activity, int priority) {
        addActivity(activity, priority, activity.getRollbackHandler());
    }

    /**
     * Adds the activity at the priority; a given rollback handler is also set on the activity so
     * that it can register its own states.
     */
    public synchronized void addActivity(Activity activity, int priority, RollbackHandler rollbackHandler) {
        if (rollbackHandler != null) {
            activity.setRollbackHandler(rollbackHandler);
        }
        activities.add(new Entry(activity, priority, rollbackHandler));
        activities.sort(Comparator.comparingInt(e -> e.priority));
    }

    /** The activities in the order they run. */
    public synchronized List<Activity> getActivities() {
        List<Activity> list = new ArrayList<>();
        for (Entry entry : activities) {
            list.add(entry.activity);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public ProcessContext doActivities(Object seedData) throws WorkflowException {
        ProcessContext context;
        if (processContextFactory != null) {
            context = processContextFactory.createContext(seedData);
        } else {
            context = new DefaultProcessContextImpl<>();
            context.setSeedData(seedData);
        }
        List<Entry> entries;
        synchronized (this) {
            entries = new ArrayList<>(activities);
        }
        ActivityStateManagerImpl stateManager = ActivityStateManagerImpl.getStateManager();
        int mark = stateManager.mark();
        try {
            for (Entry entry : entries) {
                ProcessContext result = entry.activity.execute(context);
                if (result != null) {
                    context = result;
                }
                // A step with a rollback handler that registered no state itself is registered here.
                if (entry.rollbackHandler != null && (entry.activity.getAutomaticallyRegisterRollbackHandler()
                        || !stateManager.hasState(entry.activity, mark))) {
                    stateManager.registerState(entry.activity, context, entry.activity.getRollbackRegion(),
                            entry.rollbackHandler, new HashMap<>());
                }
                if (context.isStopped()) {
                    break;
                }
            }
            if (processContextFactory != null) {
                context = processContextFactory.updateContext(context);
            }
            return context;
        } catch (Throwable t) {
            stateManager.rollbackAllState(mark);
            if (t instanceof WorkflowException) {
                throw (WorkflowException) t;
            }
            throw new WorkflowException(t);
        } finally {
            stateManager.clearAllState(mark);
        }
    }

    protected static class Entry {
        final Activity activity;
        final int priority;
        final RollbackHandler rollbackHandler;

        Entry(Activity activity, int priority, RollbackHandler rollbackHandler) {
            this.activity = activity;
            this.priority = priority;
            this.rollbackHandler = rollbackHandler;
        }
    }
}
