// Stand-in for the framework's request context: written from how this code calls it.
package org.dalnovan.common.web;

/**
 * Gives the customer of the current request, kept on the request context.
 */
public class BroadleafRequestCustomerResolverImpl {

    private static final BroadleafRequestCustomerResolverImpl RESOLVER = new BroadleafRequestCustomerResolverImpl();

    public static BroadleafRequestCustomerResolverImpl getRequestCustomerResolver() {
        return RESOLVER;
    }

    public Object getCustomer() {
        return BroadleafRequestContext.getBroadleafRequestContext().getCustomer();
    }

    public void setCustomer(Object customer) {
        BroadleafRequestContext.getBroadleafRequestContext().setCustomer(customer);
    }
}
