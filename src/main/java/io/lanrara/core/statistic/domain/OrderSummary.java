/*
 * Extends the shared order statistic with a customer count and a breakdown of money totals, under
 * the same history, period, site and availability-window contracts. The totals cover the subtotal,
 * retail and sale prices, adjustments, taxable amount, fulfillment prices and tax.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Periodic;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SiteMarker;

import java.math.BigDecimal;

/**
 * 등록된 {@link io.lanrara.common.jpa.domain.template.AvailableDatetime} 기반으로 데이터가 관리됩니다.<br>
 *
 */
public interface OrderSummary extends OrderStatistic,
		                                      Historical,
		                                      Periodic,
		                                      SiteAware,
		                                      SiteMarker,
		                                      AvailableDatetime {

	/**
	 * The customer count is kept apart from checkoutCount, so the two values can differ.
	 */
	Integer getCustomerCount();
	void setCustomerCount(Integer customerCount);

	BigDecimal getSubTotal();

	void setSubTotal(BigDecimal subTotal);

	BigDecimal getRetailPriceTotal();

	void setRetailPriceTotal(BigDecimal retailPriceTotal);

	BigDecimal getSalePriceTotal();

	void setSalePriceTotal(BigDecimal salePriceTotal);

	BigDecimal getAdjustmentTotal();

	void setAdjustmentTotal(BigDecimal adjustmentTotal);

	BigDecimal getTaxableAmountTotal();

	void setTaxableAmountTotal(BigDecimal taxableAmountTotal);

	/**
	 * Retail, sale and overall fulfillment totals are three independent fields, and the interface
	 * derives none of them from another.
	 */
	BigDecimal getRetailFulfillmentPriceTotal();

	void setRetailFulfillmentPriceTotal(BigDecimal retailFulfillmentPriceTotal);

	BigDecimal getSaleFulfillmentPriceTotal();

	void setSaleFulfillmentPriceTotal(BigDecimal saleFulfillmentPriceTotal);

	BigDecimal getFulfillmentPriceTotal();

	void setFulfillmentPriceTotal(BigDecimal fulfillmentPriceTotal);

	BigDecimal getTaxTotal();

	void setTaxTotal(BigDecimal taxTotal);
}
