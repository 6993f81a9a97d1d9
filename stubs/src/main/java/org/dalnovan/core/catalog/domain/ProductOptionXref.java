// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

public interface ProductOptionXref extends java.io.Serializable {

    Long getId();

    void setId(Long id);

    Product getProduct();

    void setProduct(Product product);

    ProductOption getProductOption();

    void setProductOption(ProductOption productOption);
}
