/*
 * Carries a reward template error type and, when the caller passes one, the event that was being
 * processed; getErrorType narrows the stored type back to RewardTemplateErrorType.
 */
package io.lanrara.crm.rewardtemplate.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateEvent;

/**
 * Failure of the reward template process, with the event being processed when known.
 */
public class RewardTemplateException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a serialized exception arrives without its event and getEvent then returns
     * null.
     */
    protected final transient RewardTemplateEvent<?> event;

    public RewardTemplateException(RewardTemplateErrorType errorType) {
        this(errorType, null);
    }

    public RewardTemplateException(RewardTemplateErrorType errorType, RewardTemplateEvent<?> event) {
        super(errorType);
        this.event = event;
    }

    @Override
    public RewardTemplateErrorType getErrorType() {
        return (RewardTemplateErrorType) super.getErrorType();
    }

    public RewardTemplateEvent<?> getEvent() {
        return event;
    }
}
