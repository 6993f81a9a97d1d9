// Stand-in for the framework's customer service: written from how this code calls it.
package org.dalnovan.profile.core.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blCustomerService")
public class CustomerServiceImpl implements CustomerService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    public Customer readCustomerById(Long id) {
        return id == null ? null : em.find(CustomerImpl.class, id);
    }

    @Override
    public Customer createCustomer() {
        return new CustomerImpl();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Customer saveCustomer(Customer customer) {
        if (customer.getId() == null) {
            em.persist(customer);
            return customer;
        }
        return em.merge(customer);
    }
}
