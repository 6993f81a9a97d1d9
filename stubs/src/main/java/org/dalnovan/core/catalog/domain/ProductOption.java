// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.core.catalog.service.type.ProductOptionType;
import org.dalnovan.core.catalog.service.type.ProductOptionValidationStrategyType;

public interface ProductOption extends Serializable {

    Long getId();

    void setId(Long id);

    ProductOptionType getType();

    void setType(ProductOptionType type);

    String getAttributeName();

    void setAttributeName(String attributeName);

    String getLabel();

    void setLabel(String label);

    Boolean getRequired();

    void setRequired(Boolean required);

    Boolean getUseInSkuGeneration();

    void setUseInSkuGeneration(Boolean useInSkuGeneration);

    Integer getDisplayOrder();

    void setDisplayOrder(Integer displayOrder);

    ProductOptionValidationStrategyType getProductOptionValidationStrategyType();

    void setProductOptionValidationStrategyType(ProductOptionValidationStrategyType type);

    /**
     * A regular expression a given value must match; none when null.
     */
    String getValidationString();

    void setValidationString(String validationString);

    String getErrorCode();

    void setErrorCode(String errorCode);

    String getErrorMessage();

    void setErrorMessage(String errorMessage);

    List<ProductOptionValue> getAllowedValues();

    void setAllowedValues(List<ProductOptionValue> allowedValues);
}
