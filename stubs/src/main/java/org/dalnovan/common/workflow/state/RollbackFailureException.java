// Stand-in for the framework's workflow: written from how this code calls it.
package org.dalnovan.common.workflow.state;

/**
 * A rollback handler could not undo its activity.
 */
public class RollbackFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public RollbackFailureException() {
    }

    public RollbackFailureException(String message) {
        super(message);
    }

    public RollbackFailureException(Throwable cause) {
        super(cause);
    }

    public RollbackFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
