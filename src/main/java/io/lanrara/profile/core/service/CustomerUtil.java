package io.lanrara.profile.core.service;

import io.lanrara.profile.core.service.dto.CustomerDTO;
import io.lanrara.profile.core.service.extension.CustomerExtensionManager;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.common.web.BroadleafRequestCustomerResolverImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

/**
 * The customer of the current request, as kept by the request customer resolver. Binding a
 * customer with setCustomer first resolves its rank and segments through the
 * "rcmCustomerExtensionManager" handlers.
 */
public final class CustomerUtil {

    private CustomerUtil() {
    }

    /**
     * The customer of the current request, or null.
     */
    public static Customer getCustomer() {
        return (Customer) BroadleafRequestCustomerResolverImpl.getRequestCustomerResolver().getCustomer();
    }

    /**
     * Resolves the customer's additional attributes and makes it the customer of the current
     * request.
     */
    public static Customer setCustomer(Customer customer) {
        // Resolved before binding, so every later read of the request customer already carries
        // rank and segments.
        Customer resolved = resolveCustomer(customer);
        BroadleafRequestCustomerResolverImpl.getRequestCustomerResolver().setCustomer(resolved);
        return resolved;
    }

    /**
     * True when the current request has a registered customer.
     */
    public static boolean isCustomerRegistered() {
        Customer customer = getCustomer();
        return customer != null && customer.isRegistered();
    }

    /**
     * Runs the customer extension handlers on the customer; they add its rank and segments.
     * Without an application context the customer is returned as it is.
     */
    public static Customer resolveCustomer(Customer customer) {
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        // A null customer, or a call with no application context, runs no handlers and comes back
        // unchanged.
        if (customer == null || context == null) {
            return customer;
        }
        // The class is static, so the manager is fetched by bean name on every call.
        CustomerExtensionManager manager = (CustomerExtensionManager) context.getBean("rcmCustomerExtensionManager");
        ExtensionResultHolder<Customer> erh = new ExtensionResultHolder<>();
        erh.setResult(customer);
        // Outside a servlet request the handlers receive a null WebRequest. They work on the
        // customer held in erh.
        manager.getProxy().resolveAdditionalAttributes(getCurrentWebRequest(), erh);
        // A handler may replace the customer in the holder. If one leaves the holder null, the
        // original customer is kept.
        return erh.getResult() == null ? customer : erh.getResult();
    }

    /**
     * The customer as a DTO, or null.
     */
    public static CustomerDTO transform(Customer customer) {
        return customer == null ? null : new CustomerDTO(customer);
    }

    private static WebRequest getCurrentWebRequest() {
        // Only servlet request attributes give a WebRequest. No request, or a non-servlet one,
        // gives null.
        if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes) {
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            return new ServletWebRequest(attributes.getRequest(), attributes.getResponse());
        }
        return null;
    }
}
