/*
 * Extends the claim request with a return status and an imputed fee for return processing.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.core.order.service.type.ReturnStatusType;

import org.dalnovan.common.money.Money;

public class ClaimReturnRequest extends ClaimRequest {

    protected ReturnStatusType returnStatusType;

    /**
     * Null until setImputedFee runs; unlike the status, it has no chaining with-method.
     */
    protected Money imputedFee;

    public ClaimReturnRequest withReturnStatusType(ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
        return this;
    }

    public ReturnStatusType getReturnStatusType() {
        return returnStatusType;
    }

    public Money getImputedFee() {
        return imputedFee;
    }
    
    public void setReturnStatusType(final ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
    }
    
    public void setImputedFee(final Money imputedFee) {
        this.imputedFee = imputedFee;
    }

}
