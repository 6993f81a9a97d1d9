package org.dalnovan.core.offer.dao;

import io.lanrara.core.offer.domain.AssignableOffer;

import java.util.List;

import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.profile.core.domain.Customer;

/**
 * DAO interface for <code>CustomerOffer</code> entities.
 * 
 */
public interface CustomerOfferDao {

	/**
	 * Accepts a <code>customerOfferId</code>, and returns the corresponding CustomerOffer instance (or null if not found)
	 * 
	 * @param customerOfferId
	 * @return the found instance
	 */
	public CustomerOffer findCustomerOfferById(Long customerOfferId);
	
	/**
	 * Find the CustomerOffer entity of a Customer that relates to an AssignableOffer
	 * 
	 * @param customer the customer entity
	 * @param assignableOffer the assignableOffer entity
	 * @return CustomerOffer
	 */
	public CustomerOffer findCustomerOffer(Customer customer, AssignableOffer assignableOffer);
	
	/**
	 * Find the CustomerOffer entity of a Customer that relates to an AssignableOffer
	 * 
	 * @param customerId
	 * @param assignableOfferId
	 * @return CustomerOffer
	 */
	public CustomerOffer findCustomerOffer(Long customerId, Long assignableOfferId);

    /**
     * Save the customerOffer instance
     *
     * @param customerOffer customerOffer
     * @return the saved instance
     */
    public CustomerOffer save(CustomerOffer customerOffer);
    
    /**
     * Delete the given <code>customerOffer</code> instance
     * 
     * @param customerOffer the customerOffer to delete
     */
    public void delete(CustomerOffer customerOffer);

    /**
     * Instantiate a <code>CustomerOffer</code> instance
     * 
     * @return the new <code>CustomerOffer</code> instance
     */
    public CustomerOffer create();

    /**
     * Find all customer offer that associate with a customer
     *
     * @param customer -- customer
     * @return list of customer offer
     */
    public List<CustomerOffer> getCustomerOffersByCustomer(final Customer customer);

    /**
     * Returns the customer's offers that are currently available. When forced is null it is not
     * filtered on. When searchPrefixOnly is true, aliasGroup is matched as a prefix of the alias.
     * An empty aliasGroup applies no alias filter at all.
     */
    public List<CustomerOffer> getAvailableCustomerOffersByCustomer(final Customer customer, String aliasGroup, Boolean searchPrefixOnly, Boolean forced);
    
    /**
     * Counts how many offers the customer holds for the assignable offer. Returns 0 when there are
     * none.
     */
    public Integer getCountDownloadedCustomerOffer(Long customerId, Long assignableOfferId);
    
    /**
     * Returns the customer's offers whose aliasGroup field equals the given value exactly.
     */
    public List<CustomerOffer> getCustomerOffersByAliasGroup(Customer customer, String aliasGroup);

	/**
	 * Counts submitted orders of the offer's own customer that used this customer offer.
	 */
	public Integer getCountUsesCustomerOffer(CustomerOffer customerOffer);

}
