/*
 * Implements the dynamic price service by delegating each call to the DynamicPriceDao. Only the
 * two save methods and remove carry a Transactional annotation for rcmTransactionManager; the read
 * methods carry none here. The two cross-reference methods turn the DAO's lists into maps keyed by
 * each xref's key.
 */
package io.lanrara.core.price.service;

import io.lanrara.core.price.dao.DynamicPriceDao;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceInfo;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXref;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmDynamicPriceService")
public class DynamicPriceServiceImpl implements DynamicPriceService {

	@Resource(name = "rcmDynamicPriceDao")
	protected DynamicPriceDao dynamicPriceDao;

	@Override
	public DynamicPrice findDynamicPriceById(Long id) {
		return dynamicPriceDao.findDynamicPriceById(id);
	}

	/**
	 * Writes run in a transaction on the named manager rather than the default one.
	 */
	@Transactional("rcmTransactionManager")
	@Override
	public void save(DynamicPriceInfo info) {
		dynamicPriceDao.save(info);
	}

	@Override
	public DynamicPriceInfo getLatestDynamicPriceInfo(Long dynamicPriceId) {
		return dynamicPriceDao.getLatestDynamicPriceInfo(dynamicPriceId);
	}

	@Override
	public String getVersionCode(DynamicPrice entity) {
		return dynamicPriceDao.getVersionCode(entity);
	}

	@Override
	public List<DynamicPrice> getAvailableDynamicPrices() {
		return dynamicPriceDao.getAvailableDynamicPrices();
	}

	@Override
	public DynamicPrice findDynamicPriceByAlias(@Nonnull String alias, boolean activeOnly) {
		return dynamicPriceDao.findDynamicPriceByAlias(alias, activeOnly);
	}

	@Override
	public DynamicPrice create() {
		return dynamicPriceDao.create();
	}

	@Transactional("rcmTransactionManager")
	@Override
	public DynamicPrice save(DynamicPrice price) {
		return dynamicPriceDao.save(price);
	}

	@Transactional("rcmTransactionManager")
	@Override
	public void remove(DynamicPrice price) {
		dynamicPriceDao.remove(price);
	}

	@Override
	public Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs(DynamicPrice dynamicPrice) {
		// Never returns null: a null or empty list yields a new empty map. If two xrefs share a
		// key, the later one in the list replaces the earlier.
		List<DynamicPriceRuleXref> xrefs = dynamicPriceDao.getDynamicPriceRuleXrefs(dynamicPrice);
		if( CollectionUtils.isEmpty(xrefs) ) {
			return new HashMap<String, DynamicPriceRuleXref>();
		}

		Map<String, DynamicPriceRuleXref> returnMap = new HashMap<String, DynamicPriceRuleXref>();
		for( DynamicPriceRuleXref xref : xrefs ) {
			returnMap.put(xref.getKey(), xref);
		}
		return returnMap;
	}

	@Override
	public List<DynamicPriceModifier> getDynamicPriceModifiers(DynamicPrice price) {
		return dynamicPriceDao.getDynamicPriceModifiers(price);
	}

	@Override
	public Map<String, String> getDynamicPriceModifierRuleExpressions(DynamicPriceModifier modifier) {
		// Same conversion as for price rule xrefs, but each value is the xref's match rule string
		// rather than the xref itself. On duplicate keys the last xref wins.
		List<DynamicPriceModifierRuleXref> xrefs = dynamicPriceDao.getDynamicPriceModifierRuleXrefs(modifier);
		if( CollectionUtils.isEmpty(xrefs) ) {
			return new HashMap<String, String>();
		}

		Map<String, String> ruleExpressions = new HashMap<String, String>();
		for( DynamicPriceModifierRuleXref xref : xrefs ) {
			ruleExpressions.put(xref.getKey(), xref.getMatchRule());
		}
		return ruleExpressions;
	}
}
