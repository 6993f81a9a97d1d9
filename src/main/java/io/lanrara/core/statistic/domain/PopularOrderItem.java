/*
 * Declares the fields of one aggregated order-item statistic: SKU, product and category ids, name,
 * manufacturer and model, a quantity, and BigDecimal figures for item total, retail, sale and
 * average price, average cost and item adjustment. It adds these to the Historical, Periodic,
 * SiteAware, SiteMarker and AvailableDatetime templates.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Periodic;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SiteMarker;

import java.math.BigDecimal;

public interface PopularOrderItem extends Historical, Periodic, SiteAware, SiteMarker, AvailableDatetime {
    Long getSkuId();

    void setSkuId(Long skuId);

    Long getProductId();

    void setProductId(Long productId);

    Long getCategoryId();

    void setCategoryId(Long categoryId);

    String getName();

    void setName(String name);

    String getManufacturer();

    void setManufacturer(String manufacturer);

    Integer getQuantity();

    void setQuantity(Integer quantity);

    BigDecimal getItemTotal();

    void setItemTotal(BigDecimal itemTotal);

    BigDecimal getRetailPrice();

    void setRetailPrice(BigDecimal retailPrice);

    BigDecimal getSalePrice();

    void setSalePrice(BigDecimal salePrice);

    BigDecimal getAveragePrice();

    void setAveragePrice(BigDecimal averagePrice);

    BigDecimal getAverageCost();

    void setAverageCost(BigDecimal averageCost);

    BigDecimal getItemAdjustmentValue();

    void setItemAdjustmentValue(BigDecimal itemAdjustmentValue);

    /**
     * The period comes from an OrderSummaryLock rather than from separate values; the locks built
     * by the correction service hold the year, month, day and hour, each as a string.
     */
    void setPeriodicValues(OrderSummaryLock orderSummaryLock);

    String getModel();

    void setModel(String model);
}
