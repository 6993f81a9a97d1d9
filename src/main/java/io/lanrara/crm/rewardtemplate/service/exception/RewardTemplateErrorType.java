/*
 * Lists the reward template process errors as EnumType constants, each carrying an HTTP status
 * code that getStatus reports through the ErrorType contract.
 */
package io.lanrara.crm.rewardtemplate.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of the reward template process.
 */
public class RewardTemplateErrorType extends EnumType<RewardTemplateErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * A missing process service is a server-side fault, so it maps to 500.
     */
    public static final RewardTemplateErrorType NO_REWARD_TEMPLATE_PROCESS_SERVICE = new RewardTemplateErrorType(
            "NO_REWARD_TEMPLATE_PROCESS_SERVICE", "There is no reward template process service",
            "보상 템플릿 처리 서비스가 없습니다.", "global.type.crm.error.reward.template.no.process.service",
            HttpStatus.INTERNAL_SERVER_ERROR.value());

    /**
     * Missing input from the caller maps to 400, as does NO_SOURCE_ID below.
     */
    public static final RewardTemplateErrorType NO_REWARD_TEMPLATE_TYPE = new RewardTemplateErrorType(
            "NO_REWARD_TEMPLATE_TYPE", "The reward template type is required",
            "보상 템플릿 유형이 없습니다.", "global.type.crm.error.reward.template.no.type",
            HttpStatus.BAD_REQUEST.value());

    public static final RewardTemplateErrorType NO_SOURCE_ID = new RewardTemplateErrorType(
            "NO_SOURCE_ID", "The source id is required",
            "보상 대상 식별자가 없습니다.", "global.type.crm.error.reward.template.no.source.id",
            HttpStatus.BAD_REQUEST.value());

    /**
     * Kept as the int value of the HttpStatus, not the enum itself.
     */
    protected int status;

    public RewardTemplateErrorType(String type, String friendlyType, String description, String messageKey, int status) {
        // Every constant gets order 100, so order does not tell these types apart; only the type
        // code does.
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
