package io.lanrara.common.workflow;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.workflow.exception.WorkflowErrorType;

/**
 * What a processor run ends in when it fails: a workflow error type, an error for the response,
 * or the exception an activity threw as the cause.
 */
public class WorkflowException extends Exception {

    private static final long serialVersionUID = 1L;

    protected WorkflowErrorType workflowErrorType;
    protected ErrorDTO error;

    public WorkflowException(String message) {
        super(message);
    }

    public WorkflowException(Throwable cause) {
        // The message comes from the cause; a null cause gives a null message.
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public WorkflowException(String message, Throwable cause) {
        super(message, cause);
    }

    public WorkflowException(WorkflowErrorType workflowErrorType) {
        // The type's description becomes the message.
        super(workflowErrorType == null ? null : workflowErrorType.getDescription());
        this.workflowErrorType = workflowErrorType;
    }

    public WorkflowException(WorkflowErrorType workflowErrorType, String message) {
        super(message);
        this.workflowErrorType = workflowErrorType;
    }

    public WorkflowException(WorkflowErrorType workflowErrorType, Throwable cause) {
        super(workflowErrorType == null ? null : workflowErrorType.getDescription(), cause);
        this.workflowErrorType = workflowErrorType;
    }

    public WorkflowException(ErrorDTO error) {
        super(error == null ? null : error.getMessage());
        this.error = error;
    }

    public WorkflowErrorType getWorkflowErrorType() {
        return workflowErrorType;
    }

    /**
     * The error given, else one made from the workflow error type (with this message when one was
     * given), else null.
     */
    public ErrorDTO getError() {
        // A given error wins; otherwise a new ErrorDTO is built on every call, so changes to a
        // returned one are not kept.
        if (error == null && workflowErrorType != null) {
            ErrorDTO typeError = new ErrorDTO(workflowErrorType);
            // With the type-only constructors the message is the type's description, so that
            // description is set as well.
            if (getMessage() != null) {
                typeError.setMessage(getMessage());
            }
            return typeError;
        }
        return error;
    }

    /**
     * The innermost cause, or this exception when it has none.
     */
    public Throwable getRootCause() {
        Throwable root = this;
        // Stops at the last cause, or at a cause that names itself as its cause.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root;
    }
}
