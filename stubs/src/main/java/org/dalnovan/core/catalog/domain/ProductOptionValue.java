// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

public interface ProductOptionValue extends Serializable {

    Long getId();

    void setId(Long id);

    ProductOption getProductOption();

    void setProductOption(ProductOption productOption);

    /**
     * The value as shown: the stored value.
     */
    String getAttributeValue();

    void setAttributeValue(String attributeValue);

    /**
     * The value as stored.
     */
    String getRawAttributeValue();

    /**
     * The friendly name, or the value when none is set.
     */
    String getFriendlyName();

    void setFriendlyName(String friendlyName);

    Long getDisplayOrder();

    void setDisplayOrder(Long displayOrder);

    Money getPriceAdjustment();

    void setPriceAdjustment(Money priceAdjustment);
}
