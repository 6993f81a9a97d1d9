package io.lanrara.core.statistic.service.provider;

import io.lanrara.core.statistic.dao.OrderStatisticDao;

import javax.annotation.Resource;

/**
 * Base of the order statistic providers, giving them the statistic DAO.
 */
public abstract class AbstractOrderStatisticProvider implements OrderStatisticProvider {

	/**
	 * Injected by bean name, so a bean named rcmOrderStatisticDao must exist in the context.
	 */
	@Resource(name = "rcmOrderStatisticDao")
	protected OrderStatisticDao orderStatisticDao;
}
