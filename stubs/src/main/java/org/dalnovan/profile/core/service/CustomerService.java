// Stand-in for the framework's customer service: written from how this code calls it.
package org.dalnovan.profile.core.service;

import org.dalnovan.profile.core.domain.Customer;

public interface CustomerService {

    Customer readCustomerById(Long id);

    /** A new, not yet stored customer. */
    Customer createCustomer();

    Customer saveCustomer(Customer customer);
}
