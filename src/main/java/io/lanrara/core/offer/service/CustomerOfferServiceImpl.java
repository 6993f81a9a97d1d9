/*
 * Implements the customer-offer operations mostly as direct calls to the customer offer DAO,
 * adding rules only where state changes. invalidate and restore change the active and archived
 * flags and save. assignOfferToCustomer checks the customer, duplicates and the download limit
 * before it fills and saves a new customer offer, and remove deletes only after an existence
 * check. Writes run in the rcm transaction manager, and the two methods that throw
 * CustomerOfferException roll back on it.
 */
package io.lanrara.core.offer.service;

import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.service.exception.CustomerOfferException;
import io.lanrara.core.offer.service.type.CustomerOfferErrorType;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.core.offer.dao.CustomerOfferDao;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerOfferService")
public class CustomerOfferServiceImpl implements CustomerOfferService {

    @Resource(name = "rcmCustomerOfferDao")
    protected CustomerOfferDao customerOfferDao;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Override
    public CustomerOffer findCustomerOfferById(Long id) {
        return customerOfferDao.findCustomerOfferById(id);
    }

    @Override
    public CustomerOffer findCustomerOffer(Customer customer, AssignableOffer assignableOffer) {
        return customerOfferDao.findCustomerOffer(customer, assignableOffer);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void invalidate(CustomerOffer customerOffer) {
        // Only the active flag changes; the archived flag is left as it is, whereas restore clears
        // it too.
        customerOffer.setActive(false);
        customerOfferDao.save(customerOffer);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void restore(CustomerOffer customerOffer) {
        customerOffer.setArchived(false);
        customerOffer.setActive(true);
        customerOfferDao.save(customerOffer);
    }

    @Override
    public List<CustomerOffer> getAvailableCustomerOffers(Customer customer, String aliasGroup, Boolean searchPrefixOnly, Boolean forced) {
        return customerOfferDao.getAvailableCustomerOffersByCustomer(customer, aliasGroup, searchPrefixOnly, forced);
    }

    @Override
    public List<CustomerOffer> getAvailableCustomerOffers(Customer customer) {
        // Passes null for alias group, prefix-only and forced, which leaves the meaning of null to
        // the DAO query.
        return this.getAvailableCustomerOffers(customer, null, null, null);
    }

    @Override
    public List<CustomerOffer> getForcedCustomerOffers(Customer customer) {
        // Runs the same query with forced set to true and the other filters null.
        return this.getAvailableCustomerOffers(customer, null, null,  true );
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = CustomerOfferException.class)
    @Override
    public CustomerOffer assignOfferToCustomer(Long customerId, AssignableOffer assignableOffer, String aliasGroup, String marketingMessage, LocalDateTime availableAt, LocalDateTime availableUntil) throws CustomerOfferException {

        Customer customer = customerService.readCustomerById(customerId);
        if (customer != null) {
            CustomerOffer customerOffer = customerOfferDao.findCustomerOffer(customer, assignableOffer);

            if (customerOffer != null ) {
                throw new CustomerOfferException(CustomerOfferErrorType.ALREADY_EXIST);
            } else {
                customerOffer = customerOfferDao.create();
            }

            customerOffer.setCustomer(customer);

            // A null max means no limit. The check throws once the count reaches the max: with a
            // max of 3, a count of 2 passes and a count of 3 fails. The customer offer from
            // create() already has its customer set by then, so the rollback rule on
            // CustomerOfferException matters here.
            if (assignableOffer.getMaxDownloadCount() != null) {
                Integer downloadedCount = this.getCountDownloadedCustomerOffer(customer.getId(), assignableOffer.getId());
                if (assignableOffer.getMaxDownloadCount() <= downloadedCount) {
                    throw new CustomerOfferException(CustomerOfferErrorType.EXCEED_MAX_DOWNLOAD_COUNT);
                }
            }

            customerOffer.setMarketingMessage(marketingMessage);
            customerOffer.setAliasGroup(aliasGroup);
            customerOffer.setAssignableOffer(assignableOffer);
            customerOffer.setAvailableAt(availableAt);
            customerOffer.setAvailableUntil(availableUntil);
            customerOffer = customerOfferDao.save(customerOffer);
            return customerOffer;
        }

        return null;
    }

    @Override
    public Integer getCountDownloadedCustomerOffer(Long customerId, Long assignableOfferId) {
        return customerOfferDao.getCountDownloadedCustomerOffer(customerId, assignableOfferId);
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = CustomerOfferException.class)
    @Override
    public void remove(Long customerOfferId) throws CustomerOfferException {
        CustomerOffer customerOffer = this.findCustomerOfferById(customerOfferId);
        // A missing id throws NO_CUSTOMER_OFFER, and the rollbackFor setting turns that checked
        // exception into a rollback.
        if (customerOffer == null) {
            throw new CustomerOfferException(CustomerOfferErrorType.NO_CUSTOMER_OFFER);
        }
        customerOfferDao.delete(customerOffer);

    }

    @Override
    public List<CustomerOffer> getCustomerOffersByAliasGroup(Customer customer, String aliasGroup) {
        return customerOfferDao.getCustomerOffersByAliasGroup(customer, aliasGroup);
    }

    @Override
    public Integer getCountUsesCustomerOffer(CustomerOffer customerOffer) {
        return customerOfferDao.getCountUsesCustomerOffer(customerOffer);
    }

}
