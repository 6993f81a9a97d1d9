/*
 * Records one ordered item of an hour bucket of a site. It stores the item's sku, product and
 * category ids, copies of its name, manufacturer and model, and its quantity, total, prices,
 * averages and adjustment. setPeriodicValues stamps it with the bucket and availability window of
 * the gathering lock.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * One item ordered in one hour bucket of a site, with its quantity and per-unit prices.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_STATISTIC_POPULAR_ITEM")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blStatisticElements")
public class PopularOrderItemImpl implements PopularOrderItem {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "PopularOrderItem", columnName = "SUMMARY_ID")
	protected Long id;

	/**
	 * Sku, product and category are plain id columns rather than entity associations, so loading a
	 * row loads none of those entities.
	 */
	@Column(name = "SKU_ID")
	protected Long skuId;

	@Column(name = "PRODUCT_ID")
	protected Long productId;

	@Column(name = "CATEGORY_ID")
	protected Long categoryId;

	/**
	 * Name, manufacturer and model are stored as text on the row itself, not read through the
	 * product.
	 */
	@Column(name = "NAME")
	protected String name;

	@Column(name = "MANUFACTURER")
	protected String manufacturer;

	@Column(name = "MODEL")
	protected String model;

	@Column(name = "QUANTITY")
	protected Integer quantity;

	/**
	 * All money columns here share precision 19 and scale 5.
	 */
	@Column(name = "ITEM_TOTAL", precision = 19, scale = 5)
	protected BigDecimal itemTotal;

	@Column(name = "RETAIL_PRICE", precision = 19, scale = 5)
	protected BigDecimal retailPrice;

	@Column(name = "SALE_PRICE", precision = 19, scale = 5)
	protected BigDecimal salePrice;

	@Column(name = "AVERAGE_PRICE", precision = 19, scale = 5)
	protected BigDecimal averagePrice;

	@Column(name = "AVERAGE_COST", precision = 19, scale = 5)
	protected BigDecimal averageCost;

	@Column(name = "ITEM_ADJUSTMENT_VALUE", precision = 19, scale = 5)
	protected BigDecimal itemAdjustmentValue;

	/**
	 * Copies the four bucket parts, the same ones that key OrderSummaryLockPK, from the lock. It
	 * then copies the available-from and available-until times from the lock's SimplePeriodDTO.
	 */
	@Override
	public void setPeriodicValues(OrderSummaryLock lock) {
		SimplePeriodDTO dto = lock.getAvailableDates();

		this.setPeriodicYear(lock.getPeriodicYear());
		this.setPeriodicMonth(lock.getPeriodicMonth());
		this.setPeriodicDay(lock.getPeriodicDay());
		this.setPeriodicHour(lock.getPeriodicHour());
		this.setAvailableAt(dto.getAvailableAt());
		this.setAvailableUntil(dto.getAvailableUntil());
	}
}
