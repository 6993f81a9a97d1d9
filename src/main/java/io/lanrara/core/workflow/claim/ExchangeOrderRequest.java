/*
 * Carries the claim return, target order and exchange order through an exchange order workflow,
 * with an error holder that starts non-null and is exposed through ResponseHolder's getError.
 */
package io.lanrara.core.workflow.claim;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.core.order.domain.Order;

@Getter @Setter
public class ExchangeOrderRequest implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();

    protected ClaimReturn claimReturn;
    protected Order target;
    protected ExchangeOrder exchangeOrder;

    @Override
    public ErrorDTO getError() {
        return error;
    }
}
