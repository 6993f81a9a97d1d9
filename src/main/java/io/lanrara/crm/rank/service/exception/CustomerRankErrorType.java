/*
 * Defines the rank service's error constants on the project's EnumType. Each carries a type code,
 * English and Korean messages, a message key and an HTTP status, which getStatus reports for
 * ErrorType.
 */
package io.lanrara.crm.rank.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of the rank service.
 */
public class CustomerRankErrorType extends EnumType<CustomerRankErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * Both constants report 404 through HttpStatus.NOT_FOUND.
     */
    public static final CustomerRankErrorType NO_CUSTOMER = new CustomerRankErrorType("NO_CUSTOMER",
            "Customer has not found", "고객 정보를 찾을 수 없습니다.",
            "global.type.crm.error.rank.no.customer", HttpStatus.NOT_FOUND.value());

    public static final CustomerRankErrorType NO_CUSTOMER_RANK = new CustomerRankErrorType("NO_CUSTOMER_RANK",
            "Customer rank has not found", "고객 등급 정보를 찾을 수 없습니다.",
            "global.type.crm.error.rank.no.customer.rank", HttpStatus.NOT_FOUND.value());

    protected int status;

    public CustomerRankErrorType(String type, String friendlyType, String description, String messageKey, int status) {
        // The order is 100 for every instance, so it does not rank the errors.
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
