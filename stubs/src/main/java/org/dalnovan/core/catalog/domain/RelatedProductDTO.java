// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * What related products to look up: of a product, of a category, or of both when cumulative.
 */
public class RelatedProductDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long productId;
    protected Long categoryId;
    protected RelatedProductType type = RelatedProductType.FEATURED;
    protected boolean cumulativeResults = true;
    protected Integer quantity;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public RelatedProductType getType() {
        return type;
    }

    public void setType(RelatedProductType type) {
        this.type = type;
    }

    public boolean isCumulativeResults() {
        return cumulativeResults;
    }

    public void setCumulativeResults(boolean cumulativeResults) {
        this.cumulativeResults = cumulativeResults;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
