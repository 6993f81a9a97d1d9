// Stand-in for the framework's workflow: written from how this code calls it.
package org.dalnovan.common.workflow;

import io.lanrara.common.workflow.WorkflowException;

/**
 * Makes the context a processor runs on from the seed it is given.
 *
 * @param <U> the seed type
 * @param <T> the seed type the context carries
 */
public interface ProcessContextFactory<U, T> {

    ProcessContext<T> createContext(U seedData) throws WorkflowException;

    /**
     * Called by the processor once every activity has run, so the factory can record how the run
     * ended. The plain factory leaves the context as it is.
     */
    default ProcessContext<T> updateContext(ProcessContext<T> context) {
        return context;
    }
}
