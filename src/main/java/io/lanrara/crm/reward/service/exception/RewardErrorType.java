/*
 * Lists the reward error constants on the project's EnumType. Each carries a type code, English
 * and Korean messages, a message key, an HTTP status reported through ErrorType, and an exceeded
 * flag. The first four are not count limits: a missing reward, a missing result, a reward without
 * an assignable offer, and a derived type requested directly. The five EXCEED_ constants all
 * report 400 and are the only ones built with exceeded true.
 */
package io.lanrara.crm.reward.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of the reward process. The EXCEED_* types are count limits: a queue entry refused by one
 * of them is not retried.
 */
public class RewardErrorType extends EnumType<RewardErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * Reports 404, since there is no reward to process.
     */
    public static final RewardErrorType NO_REWARD = new RewardErrorType("NO_REWARD",
            "There is no reward to process", "처리할 보상이 없습니다.",
            "global.type.crm.error.reward.no.reward", HttpStatus.NOT_FOUND.value(), false);

    /**
     * The only 500 among these constants; the other non-limit errors report 400 or 404.
     */
    public static final RewardErrorType NO_REWARD_RESULT = new RewardErrorType("NO_REWARD_RESULT",
            "The reward gave no result", "보상 결과가 없습니다.",
            "global.type.crm.error.reward.no.result", HttpStatus.INTERNAL_SERVER_ERROR.value(), false);

    public static final RewardErrorType NO_ASSIGNABLE_OFFER = new RewardErrorType("NO_ASSIGNABLE_OFFER",
            "The reward has no assignable offer", "보상에 발급할 쿠폰이 없습니다.",
            "global.type.crm.error.reward.no.assignable.offer", HttpStatus.BAD_REQUEST.value(), false);

    /**
     * Refuses a direct request for a derived reward type with 400 and exceeded false.
     */
    public static final RewardErrorType REWARD_DERIVED_TYPE_IS_NOT_UNIVERSAL = new RewardErrorType("REWARD_DERIVED_TYPE_IS_NOT_UNIVERSAL",
            "The reward derived type can not be requested directly", "직접 요청할 수 없는 보상 유형입니다.",
            "global.type.crm.error.reward.derived.type.not.universal", HttpStatus.BAD_REQUEST.value(), false);

    /**
     * Refuses a reward already given in the current period; it counts as a limit, so exceeded is
     * true.
     */
    public static final RewardErrorType EXCEED_PERIODIC_COUNT = new RewardErrorType("EXCEED_PERIODIC_COUNT",
            "The reward was already given in this period", "이번 기간에 이미 지급된 보상입니다.",
            "global.type.crm.error.reward.exceed.periodic.count", HttpStatus.BAD_REQUEST.value(), true);

    public static final RewardErrorType EXCEED_MAX_COUNT = new RewardErrorType("EXCEED_MAX_COUNT",
            "The reward exceeded its max count", "보상 최대 지급 횟수를 초과하였습니다.",
            "global.type.crm.error.reward.exceed.max.count", HttpStatus.BAD_REQUEST.value(), true);

    public static final RewardErrorType EXCEED_MAX_COUNT_PER_DAY = new RewardErrorType("EXCEED_MAX_COUNT_PER_DAY",
            "The reward exceeded its max count per day", "보상 일일 최대 지급 횟수를 초과하였습니다.",
            "global.type.crm.error.reward.exceed.max.count.per.day", HttpStatus.BAD_REQUEST.value(), true);

    public static final RewardErrorType EXCEED_MAX_COUNT_PER_CUSTOMER = new RewardErrorType("EXCEED_MAX_COUNT_PER_CUSTOMER",
            "The reward exceeded its max count per customer", "고객별 보상 최대 지급 횟수를 초과하였습니다.",
            "global.type.crm.error.reward.exceed.max.count.per.customer", HttpStatus.BAD_REQUEST.value(), true);

    public static final RewardErrorType EXCEED_MAX_COUNT_PER_CUSTOMER_DAY = new RewardErrorType("EXCEED_MAX_COUNT_PER_CUSTOMER_DAY",
            "The reward exceeded its max count per customer and day", "고객별 보상 일일 최대 지급 횟수를 초과하였습니다.",
            "global.type.crm.error.reward.exceed.max.count.per.customer.day", HttpStatus.BAD_REQUEST.value(), true);

    /**
     * Read by getStatus, which the ErrorType interface requires.
     */
    protected int status;

    /**
     * Set once at construction; there is no setter.
     */
    protected boolean exceeded;

    public RewardErrorType(String type, String friendlyType, String description, String messageKey, int status, boolean exceeded) {
        // Every constant shares order 100, so the order does not rank the errors.
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
        this.exceeded = exceeded;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * True for the count limits.
     */
    public boolean isExceeded() {
        // Reads the flag given at construction; of the constants here, only the five EXCEED_ ones
        // return true.
        return exceeded;
    }
}
