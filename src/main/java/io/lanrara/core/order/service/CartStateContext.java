/*
 * Serves carts built from orders through a static cache, so code without injection can read them.
 * getCart checks the cache and tests the cached cart against the cart service's current version
 * code. On a miss, a stale entry or a refresh, it rebuilds the cart from the order and stores the
 * result. Every cache read, write and eviction is first offered to an extension proxy, and the
 * static map is used only when the proxy answers NOT_HANDLED. The three collaborators are static
 * and stay null until the ready event assigns them.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.extension.CartStateContextExtensionManager;

import java.util.Map;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class CartStateContext implements ApplicationListener<ApplicationReadyEvent> {

    /**
     * Shared by every caller in the JVM and keyed by order id; it is read or written only when the
     * extension declines the operation.
     */
    private static final Map<Long, CartDTO> CART_CACHE_MAP = new EfficientLRUMap(10000); //Cache for CARTS

    private static CartService cartService;

    private static OrderService orderService;

    private static CartStateContextExtensionManager extensionManager;

    public static CartDTO getCart(final Long orderId) {
        return getCart(orderId, false);
    }

    /**
     * With refresh true the cache is not read and the flag is passed to findOrderById, but the
     * rebuilt cart still replaces the cached one. Any exception returns an empty CartDTO(null,
     * null) instead of propagating, including the ones raised while the services are still null
     * before the ready event.
     */
    public static CartDTO getCart(final Long orderId, boolean refresh) {

        try {
            if (orderId == null) {
                return getCartService().getNullCart();
            }

            if (!refresh) {
                CartDTO cart = getCartFromCache(orderId);
                if (cart != null) {
                    // A cached cart is reused only if it accepts the current version code;
                    // otherwise it is evicted and rebuilt below.
                    String versionCode = getCartService().getCartVersionCode(orderId);
                    if (cart.isAvailable(versionCode)) {
                        return cart;
                    } else {
                        evictCartFromCache(orderId);
                    }
                }
            }

            Order order = getOrderService().findOrderById(orderId, refresh);

            // An unknown order returns null and nothing is cached, unlike the empty cart returned
            // on failure.
            if (order == null) {
                return null;
            }

            CartDTO cart = getCartService().parseCart(order);

            putCartToCache(cart);

            return cart;

        } catch (Exception e) {
            return new CartDTO(null, null);
        }
    }

    public static CartDTO refreshInventories(final CartDTO cartDTO) {
        return getCartService().refreshInventories(cartDTO);
    }

    private static void putCartToCache(CartDTO cart) {
        ExtensionResultStatusType resultStatusType = getExtensionManager().getProxy().putCartToCache(cart);

        if (resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            CART_CACHE_MAP.put(cart.getOrderId(), cart);
        }
    }

    private static void evictCartFromCache(Long orderId) {
        ExtensionResultStatusType resultStatusType = getExtensionManager().getProxy().evictCartFromCache(orderId);

        if (resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            CART_CACHE_MAP.remove(orderId);
        }
    }

    private static CartDTO getCartFromCache(Long orderId) {
        ExtensionResultHolder<CartDTO> resultHolder = new ExtensionResultHolder<>();

        ExtensionResultStatusType resultStatusType = getExtensionManager().getProxy().getCartFromCache(orderId, resultHolder);

        // Any status other than NOT_HANDLED means the extension owns the lookup, so its holder
        // result is returned even when null and the map is not consulted.
        if (!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }

        return CART_CACHE_MAP.get(orderId);
    }

    private static CartStateContextExtensionManager getExtensionManager() {
        return extensionManager;
    }

    private static CartService getCartService() {
        return cartService;
    }

    private static OrderService getOrderService() {
        return orderService;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        // Beans are looked up here rather than injected because the fields are static; a getCart
        // call made before this event runs sees null services.
        extensionManager = (CartStateContextExtensionManager)  ApplicationContextHolder.getBean("rcmCartStateContextExtensionManager", CartStateContextExtensionManager.class);
        orderService = (OrderService)  ApplicationContextHolder.getBean("blOrderService", OrderService.class);
        cartService = (CartService)  ApplicationContextHolder.getBean("rcmCartService", CartService.class);
    }
}
