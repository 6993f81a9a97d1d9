package io.lanrara.core.catalog.domain;

import io.lanrara.core.catalog.service.type.ProductReportFieldType;

import java.io.Serializable;

import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.presentation.client.SupportedFieldType;

/**
 * One field of a product report config: its name, label, input type and default value.
 */
public interface ProductReportField extends Serializable {

    Long getId();

    /**
     * Owning side of the config's field list; setting it is what links the field to the config.
     */
    ProductReportConfig getProductReportConfig();
    void setProductReportConfig(ProductReportConfig productReportConfig);

    String getName();
    void setName(String name);

    String getFriendlyName();

    ProductReportFieldType getProductReportFieldType();
    void setProductReportFieldType(ProductReportFieldType productReportFieldType);

    /**
     * STRING when no type resolves.
     */
    SupportedFieldType getSupportedFieldType();

    DataDrivenEnumeration getDataDrivenEnumeration();
    void setDataDrivenEnumeration(DataDrivenEnumeration dataDrivenEnumeration);

    String getBroadleafEnumeration();
    void setBroadleafEnumeration(String broadleafEnumeration);

    /**
     * Display order of the field; null when not set.
     */
    Integer getOrder();

    /**
     * Reported in place of the product's value when the product gives none.
     */
    String getDefaultValue();
    void setDefaultValue(String defaultValue);
}
