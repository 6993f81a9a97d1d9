package io.lanrara.common.exception.error;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.util.ExceptionUtil;

import java.io.Serializable;

import org.springframework.http.HttpStatus;

/**
 * Error part of a response: type, message, message key and HTTP status code.
 * A fresh ErrorDTO has status 200 and is no error.
 */
public class ErrorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String type;
    protected String message;
    protected String messageKey;
    /**
     * Status 200 until set, and isError is false at 200.
     */
    protected int status = HttpStatus.OK.value();
    protected String detailMessage;

    public ErrorDTO() {
    }

    public ErrorDTO(String message, int status) {
        this.message = message;
        this.status = status;
    }

    public ErrorDTO(ErrorType errorType) {
        if (errorType != null) {
            this.type = errorType.getType();
            this.message = errorType.getDescription();
            this.messageKey = errorType.getMessageKey();
            this.status = errorType.getStatus();
        }
    }

    /**
     * From an exception: an ErrorTypeException (itself or as a cause) gives its error type,
     * anything else is a 500 with the exception's message.
     */
    public ErrorDTO(Throwable e) {
        Throwable cause = e;
        while (cause != null && !(cause instanceof ErrorTypeException)) {
            // A cause that is the throwable itself ends the walk.
            cause = cause.getCause() == cause ? null : cause.getCause();
        }
        if (cause != null) {
            ErrorTypeException exception = (ErrorTypeException) cause;
            // Type, message, key and status come from the found ErrorTypeException. The detail is
            // the trace of the outer throwable e, not of the cause.
            ErrorDTO error = exception.getError();
            this.type = error.type;
            this.message = error.message;
            this.messageKey = error.messageKey;
            this.status = error.status;
            this.detailMessage = ExceptionUtil.printException(e);
        } else {
            this.message = e == null ? null : e.getMessage();
            // Any throwable without an ErrorTypeException in its cause chain is a 500, including a
            // null one.
            this.status = HttpStatus.INTERNAL_SERVER_ERROR.value();
            this.detailMessage = ExceptionUtil.printException(e);
        }
    }

    public ErrorDTO withType(String type) {
        this.type = type;
        return this;
    }

    public ErrorDTO withMessage(String message) {
        this.message = message;
        return this;
    }

    public ErrorDTO withMessageKey(String messageKey) {
        this.messageKey = messageKey;
        return this;
    }

    public ErrorDTO withStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Any status above 203 (Non-Authoritative Information) is an error.
     */
    public boolean isError() {
        // 200 to 203 and any 1xx status are not errors; 204 and above are. For example, 204 No
        // Content gives true.
        return status > HttpStatus.NON_AUTHORITATIVE_INFORMATION.value();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    /**
     * Details of the error: the stack trace of the exception it was made from, else the message.
     */
    public String getDetailMessage() {
        // Falls back to the message when no detail was set.
        return detailMessage != null ? detailMessage : message;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ErrorDTO{type=" + type + ", status=" + status + ", message=" + message + "}";
    }
}
