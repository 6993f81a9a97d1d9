package io.lanrara.core.workflow.checkout;

import io.lanrara.common.exception.error.ErrorDTO;

import org.dalnovan.core.order.domain.Order;

/**
 * What a checkout gives back: the order as the checkout left it (a placed order when it went
 * through), or the error that stopped it.
 */
public interface CheckoutResponse {

    Order getOrder();

    ErrorDTO getError();

    /**
     * When true, getError holds the cause. getOrder still gives the order as the checkout left it.
     */
    boolean isError();
}
