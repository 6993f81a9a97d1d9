package io.lanrara.crm.reward.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Refusal or failure of a reward. One built from another throwable (a handler's failure) carries
 * NO_REWARD_RESULT as its type and that throwable as its cause.
 */
public class RewardException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public RewardException(RewardErrorType errorType) {
        super(errorType);
    }

    public RewardException(Throwable cause) {
        super(RewardErrorType.NO_REWARD_RESULT, cause);
    }

    /**
     * The cause's message when there is one, so a handler's failure shows in the history.
     */
    @Override
    public String getMessage() {
        // A cause without a message falls back to super.getMessage() instead of returning null.
        if (getCause() != null && getCause().getMessage() != null) {
            return getCause().getMessage();
        }
        return super.getMessage();
    }

    @Override
    public RewardErrorType getErrorType() {
        // The cast holds because both constructors here pass only RewardErrorType values to super.
        return (RewardErrorType) super.getErrorType();
    }
}
