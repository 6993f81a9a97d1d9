/*
 * Caches, per customer and product, the list of offers the assignable offer service reports as
 * available. Each cached list is tagged with the service's version code at load time and reused
 * only while that code stays the same; otherwise the entry is dropped, reloaded and stored again.
 * The cache and the services are looked up lazily from the Spring application context by bean name
 * and kept in static fields shared by every caller.
 */
package io.lanrara.core.offer.service.context;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.VersionUtil;
import io.lanrara.core.offer.domain.dto.AssignableOfferDTO;
import io.lanrara.core.offer.domain.dto.AssignableOfferList;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.CustomerOfferService;

import java.util.ArrayList;
import java.util.List;

import javax.cache.Cache;

import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.profile.core.domain.Customer;

public class AssignableOfferHolder {
	/**
	 * Stands in for the customer id in the cache key when no customer is given, so anonymous
	 * lookups share one entry per product.
	 */
	private final static String NULL_CUSTOMER = "NULL_CUSTOMER";
	private static String CACHE_NAME = "blAssignableOfferValues";
	private static Cache cache;
	private static AssignableOfferService assignableOfferService;
	private static CustomerOfferService customerOfferService;

	public static List<AssignableOfferDTO> getAssignableOffers(Customer customer, Long productId) {
		String cacheKey = getCacheKey(customer, productId);

		Cache cache = getCache();
		String versionCode = getVersionCode();
		// With no usable version code the cache is bypassed entirely: the caller gets a new empty
		// list and nothing is read, loaded or stored.
		if(VersionUtil.isNull(versionCode)) {
			return new ArrayList<>();
		}

		if (cache.containsKey(cacheKey)) {
			if (cache.get(cacheKey) != null) {
				AssignableOfferList list = (AssignableOfferList) cache.get(cacheKey);
				// An entry stored under version "A" is not reused once the service reports "B";
				// control falls through to the removal below and a fresh load.
				if (list.getVersionCode() != null && list.getVersionCode().equals(versionCode)) {
					return list.getAssignableOffers();
				}
			}

			// Reached for a null entry or a stale version, so the old value is cleared before the
			// reload replaces it.
			cache.remove(cacheKey);
		}

		List<AssignableOfferDTO> assignableOffers =
				getAssignableOfferService().getAvailableAssignableOffers(customer, productId);
		// The version code read before loading is stored with the list, and later calls compare
		// against it.
		AssignableOfferList cachedList = new AssignableOfferList(versionCode, assignableOffers);
		cache.put(cacheKey, cachedList);

		return assignableOffers;
	}


	protected static AssignableOfferService getAssignableOfferService() {
		if (assignableOfferService == null) {
			assignableOfferService = (AssignableOfferService) ApplicationContextHolder.getApplicationContext().getBean("rcmAssignableOfferService");
		}

		return assignableOfferService;
	}

	protected static CustomerOfferService getCustomerOfferService() {
		if (customerOfferService == null) {
			customerOfferService = (CustomerOfferService) ApplicationContextHolder.getApplicationContext().getBean("blCustomerOfferService");
		}

		return customerOfferService;
	}

	/**
	 * Key parts are the customer id (or the placeholder) and the product id, merged with "_"; a
	 * null productId contributes "null" through String.valueOf.
	 */
	private static String getCacheKey(Customer customer, Long productId) {
		if (customer == null) {
			return StringUtil.mergeWithSplitCode("_", new String[] {NULL_CUSTOMER, String.valueOf(productId)});
		} else {
			return StringUtil.mergeWithSplitCode("_", new String[] {String.valueOf(customer.getId()), String.valueOf(productId)});
		}
	}

	/**
	 * The cache from the "rcmLocalCacheManager" bean is fetched once and then reused from the
	 * static field.
	 */
	protected static Cache getCache() {
		if (cache != null) {
			return cache;
		}

		LocalCacheManager cacheManager = (LocalCacheManager) ApplicationContextHolder.getApplicationContext().getBean("rcmLocalCacheManager");
		cache = cacheManager.getCache(CACHE_NAME);
		return cache;
	}

	/**
	 * Read from the service on every call and never cached here, so a version change takes effect
	 * on the next lookup.
	 */
	public static String getVersionCode() {
		return getAssignableOfferService().getVersionCode();
	}

}
