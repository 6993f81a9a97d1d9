package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Product;

/**
 * A product's report row for one taxonomy. The template alias names the report config the row
 * was written for; rows of an older config are removed by BC_REMOVE_PRODUCT_REPORT_DIRTY_FIELDS.
 */
public interface ProductReport extends Serializable, Priority, AuditCreated {

    Long getId();

    String getTaxonomy();
    void setTaxonomy(String taxonomy);

    Product getProduct();
    /**
     * Also copies the product's report config id into the template alias.
     */
    void setProduct(Product product);

    /**
     * Written by setProduct, so a setTemplateAlias call made before setProduct is overwritten.
     */
    String getTemplateAlias();
    void setTemplateAlias(String templateAlias);
}
