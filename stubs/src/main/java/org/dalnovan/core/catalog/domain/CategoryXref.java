// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

public interface CategoryXref extends java.io.Serializable {

    Long getId();

    void setId(Long id);

    Category getCategory();

    void setCategory(Category category);

    Category getSubCategory();

    void setSubCategory(Category subCategory);

    Long getDisplayOrder();

    void setDisplayOrder(Long displayOrder);
}
