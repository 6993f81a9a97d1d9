/*
 * Carries one credit add or subtract request: the account, customer, currency and amount, which
 * add or subtract type applies, an availability window, confirmation and external-sync flags,
 * free-form attributes and the lock node key. The typed constructors fix creditProcessType to ADD
 * or SUBTRACT and set only the matching type field. The with-methods then fill optional fields in
 * place and return the same object for chaining. getCause and getCreditSyncType compute their
 * results from the type fields rather than from stored values, so the type fields must be set
 * before either is read.
 */
package io.lanrara.core.credit.domain.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditSyncType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Lombok generates getters and setters for every field except cause: its setter is suppressed, and
 * Lombok skips the getter because getCause is declared. The no-arg constructor leaves the type
 * fields null, so getCause returns null and getCreditSyncType returns SUBTRACT until they are set.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class CreditOperationRequest implements Serializable {

    private String accountNumber;

    private Customer customer;

    private BroadleafCurrency currency;

    private BigDecimal amount;

    private CreditProcessType creditProcessType;

    private CreditAddType creditAddType;

    private CreditSubtractType creditSubtractType;

    /**
     * Because the Lombok setter is suppressed, withCause is the only way to assign this field.
     */
    @SuppressWarnings("unused")
    @Setter(AccessLevel.NONE)
    private String cause;

    /**
     * Jackson reads and writes this timestamp as year-month-day, then 24-hour time to whole
     * seconds, with no fraction or zone; availableUntil uses the same pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime availableAt;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime availableUntil;

    /**
     * Kept separately from availableUntil; nothing in this class derives one from the other.
     */
    private Integer expirationDays;

    private String description;

    private boolean needConfirm = false;

    private String externalId;

    /**
     * Defaults to true, and the constructors without a shouldSyncExternal argument also set it to
     * true; the no-arg constructor keeps this initializer value.
     */
    private boolean shouldSyncExternal = true;

    /**
     * Starts as an empty HashMap, but withAdditionalAttributes can replace it with null or with
     * the caller's own map, which is why addAttribute and getAttribute check for null.
     */
    private Map<String, Object> additionalAttributes = new HashMap<>();

    // 적립/차감 처리시 Credit 의 exclusiveLock 을 선점하면 Lock 한 곳의 node key 를 저장해야 해당 key 값과 일치할 때 unlock 할 수 있음
    private String creditLockNodeKey;

    /**
     * Both ADD constructors set creditProcessType to ADD and leave creditSubtractType null. As a
     * result, getCause reports creditAddType.getType(), and getCreditSyncType reports REDEEM or
     * DEPOSIT depending on creditAddType.
     */
    public CreditOperationRequest(String accountNumber, CreditAddType creditAddType, BigDecimal amount,
            BroadleafCurrency currency) {
        this.accountNumber = accountNumber;
        this.creditProcessType = CreditProcessType.ADD;
        this.creditAddType = creditAddType;
        this.amount = amount;
        this.currency = currency;
        this.shouldSyncExternal = true;
    }

    /**
     * Same as the four-argument ADD constructor, except that the caller chooses
     * shouldSyncExternal.
     */
    public CreditOperationRequest(String accountNumber, CreditAddType creditAddType, BigDecimal amount,
            BroadleafCurrency currency, boolean shouldSyncExternal) {
        this.accountNumber = accountNumber;
        this.creditProcessType = CreditProcessType.ADD;
        this.creditAddType = creditAddType;
        this.amount = amount;
        this.currency = currency;
        this.shouldSyncExternal = shouldSyncExternal;
    }

    /**
     * The SUBTRACT constructors leave creditAddType null, and that null is what makes
     * getCreditSyncType return SUBTRACT for them.
     */
    public CreditOperationRequest(String accountNumber, CreditSubtractType creditSubtractType, BigDecimal amount,
            BroadleafCurrency currency) {
        this.accountNumber = accountNumber;
        this.creditProcessType = CreditProcessType.SUBTRACT;
        this.creditSubtractType = creditSubtractType;
        this.amount = amount;
        this.currency = currency;
        this.shouldSyncExternal = true;
    }

    public CreditOperationRequest(String accountNumber, CreditSubtractType creditSubtractType, BigDecimal amount,
            BroadleafCurrency currency, boolean shouldSyncExternal) {
        this.accountNumber = accountNumber;
        this.creditProcessType = CreditProcessType.SUBTRACT;
        this.creditSubtractType = creditSubtractType;
        this.amount = amount;
        this.currency = currency;
        this.shouldSyncExternal = shouldSyncExternal;
    }

    /**
     * Only these two constructors set customer; the others leave it null until withCustomer
     * assigns it.
     */
    public CreditOperationRequest(String accountNumber, CreditSubtractType creditSubtractType, BigDecimal amount,
            BroadleafCurrency currency, Customer customer) {
        this.accountNumber = accountNumber;
        this.creditProcessType = CreditProcessType.SUBTRACT;
        this.creditSubtractType = creditSubtractType;
        this.amount = amount;
        this.currency = currency;
        this.customer = customer;
        this.shouldSyncExternal = true;
    }

    public CreditOperationRequest(String accountNumber, CreditSubtractType creditSubtractType, BigDecimal amount,
            BroadleafCurrency currency, Customer customer, boolean shouldSyncExternal) {
        this.accountNumber = accountNumber;
        this.creditProcessType = CreditProcessType.SUBTRACT;
        this.creditSubtractType = creditSubtractType;
        this.amount = amount;
        this.currency = currency;
        this.customer = customer;
        this.shouldSyncExternal = shouldSyncExternal;
    }

    /**
     * The stored cause field is ignored here. The result comes from the type for the current
     * process type. With ADD it reads creditAddType, and anything else, including SUBTRACT, reads
     * creditSubtractType. It returns null if creditProcessType is null or the
     * matching type field is null.
     */
    public String getCause() {
        if(creditProcessType == null) {
            return null;
        }
        if(creditProcessType.equals(CreditProcessType.ADD)) {
            return creditAddType == null ? null : creditAddType.getType();
        } else {
            return creditSubtractType == null ? null : creditSubtractType.getType();
        }
    }

    /**
     * Decides by creditAddType alone, not by creditProcessType: REDEEM maps to REDEEM, any other
     * non-null add type maps to DEPOSIT, and a null add type maps to SUBTRACT. So a request with
     * creditProcessType ADD but no creditAddType reports SUBTRACT.
     */
    public CreditSyncType getCreditSyncType() {
        if(getCreditAddType() != null) {
            if(getCreditAddType().equals(CreditAddType.REDEEM)) {
                return CreditSyncType.REDEEM;
            } else {
                return CreditSyncType.DEPOSIT;
            }
        } else {
            return CreditSyncType.SUBTRACT;
        }
    }


    /**
     * Puts into the current map, first creating a new HashMap if the map is null. A duplicate key
     * overwrites the earlier value. If withAdditionalAttributes supplied an unmodifiable map, the
     * put throws UnsupportedOperationException.
     */
    @SuppressWarnings("unused")
    public CreditOperationRequest addAttribute(String key, Object value) {
        if(this.additionalAttributes == null) {
            this.additionalAttributes = new HashMap<>();
        }
        this.additionalAttributes.put(key, value);
        return this;
    }

    /**
     * Returns null when the map is null, when the key is absent and when the key maps to null, so
     * a caller cannot tell these cases apart.
     */
    @SuppressWarnings("unused")
    public Object getAttribute(String key) {
        if(this.additionalAttributes == null) {
            return null;
        }
        return this.additionalAttributes.get(key);
    }

    /**
     * Each with-method assigns one field on this same instance and returns it, so a chain changes
     * the receiver rather than producing a copy. Unlike the constructors, withCreditAddType and
     * withCreditSubtractType do not touch creditProcessType, so a chain must also set it for
     * getCause to pick the right type field.
     */
    public CreditOperationRequest withAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
        return this;
    }

    public CreditOperationRequest withCustomer(Customer customer) {
        this.customer = customer;
        return this;
    }

    public CreditOperationRequest withCurrency(BroadleafCurrency currency) {
        this.currency = currency;
        return this;
    }

    public CreditOperationRequest withAmount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public CreditOperationRequest withCreditProcessType(CreditProcessType creditProcessType) {
        this.creditProcessType = creditProcessType;
        return this;
    }

    public CreditOperationRequest withCreditAddType(CreditAddType creditAddType) {
        this.creditAddType = creditAddType;
        return this;
    }

    public CreditOperationRequest withCreditSubtractType(CreditSubtractType creditSubtractType) {
        this.creditSubtractType = creditSubtractType;
        return this;
    }

    public CreditOperationRequest withCause(String cause) {
        this.cause = cause;
        return this;
    }

    public CreditOperationRequest withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public CreditOperationRequest withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public CreditOperationRequest withExpirationDays(Integer expirationDays) {
        this.expirationDays = expirationDays;
        return this;
    }

    public CreditOperationRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public CreditOperationRequest withNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
        return this;
    }

    public CreditOperationRequest withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public CreditOperationRequest withShouldSyncExternal(boolean shouldSyncExternal) {
        this.shouldSyncExternal = shouldSyncExternal;
        return this;
    }

    /**
     * Stores the given reference, not a copy, so later addAttribute calls write into the caller's
     * map. Passing null makes addAttribute create a new map on its next call.
     */
    public CreditOperationRequest withAdditionalAttributes(Map<String, Object> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
        return this;
    }

    public CreditOperationRequest withCreditLockNodeKey(String creditLockNodeKey) {
        this.creditLockNodeKey = creditLockNodeKey;
        return this;
    }

}
