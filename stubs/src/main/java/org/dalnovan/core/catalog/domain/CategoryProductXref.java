// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

public interface CategoryProductXref extends java.io.Serializable {

    Long getId();

    void setId(Long id);

    Category getCategory();

    void setCategory(Category category);

    Product getProduct();

    void setProduct(Product product);

    Long getDisplayOrder();

    void setDisplayOrder(Long displayOrder);

    Boolean getDefaultReference();

    void setDefaultReference(Boolean defaultReference);
}
