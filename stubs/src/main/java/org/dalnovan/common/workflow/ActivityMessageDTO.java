// Stand-in for the framework's workflow: written from how this code calls it.
package org.dalnovan.common.workflow;

import java.io.Serializable;

/**
 * A message an activity leaves on the context: its type, priority, text and an optional error code.
 */
public class ActivityMessageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String type;
    protected Integer priority;
    protected String message;
    protected String errorCode;

    public ActivityMessageDTO() {
    }

    public ActivityMessageDTO(String type, Integer priority, String message) {
        this.type = type;
        this.priority = priority;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
