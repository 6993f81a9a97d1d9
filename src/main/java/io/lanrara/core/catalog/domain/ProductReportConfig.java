package io.lanrara.core.catalog.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A product report template: the set of fields a product of this config reports. Products name
 * their config by its alias.
 */
public interface ProductReportConfig extends Serializable {

    Long getId();
    void setId(Long id);

    String getName();
    void setName(String name);

    /**
     * Unique across configs, and the name products use to refer to this config.
     */
    String getAlias();
    void setAlias(String alias);

    List<ProductReportField> getProductReportFields();
    void setProductReportFields(List<ProductReportField> productReportFields);
}
