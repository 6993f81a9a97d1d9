package io.lanrara.core.workflow;

import org.dalnovan.common.util.ApplicationContextHolder;
import org.springframework.context.ApplicationContext;

/**
 * Settings of the order workflows that plain (non bean) code reads.
 */
public class OrderWorkflowHelper {

    /**
     * Whether stock is reserved when an item goes into the cart (instead of at checkout), so
     * that emptying a cart must release it.
     */
    public static final String INVENTORY_RESERVE_CART = "platform.config.core.order.inventory.reserve.cart";

    /**
     * Only static members, so the class is never instantiated.
     */
    private OrderWorkflowHelper() {
    }

    /**
     * The {@link #INVENTORY_RESERVE_CART} setting; false when it is not set or there is no
     * running application.
     */
    public static boolean isInventoryReserveCart() {
        // Plain code that runs without a started application, such as unit tests, reads false
        // here.
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        if (context == null) {
            return false;
        }
        // Read from the environment on every call, not cached. An unset property gives the
        // Boolean.FALSE default.
        return context.getEnvironment().getProperty(INVENTORY_RESERVE_CART, Boolean.class, Boolean.FALSE);
    }
}
