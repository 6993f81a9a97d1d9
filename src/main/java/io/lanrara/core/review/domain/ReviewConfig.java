/*
 * Declares a review form that lists products and categories, together with its ordered review
 * fields. Two default helpers derive a count and an emptiness check from that field list, and both
 * tolerate a null list.
 */
package io.lanrara.core.review.domain;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;

/**
 * The review form of the products and categories that point at it: its fields in priority order.
 */
public interface ReviewConfig extends Serializable {

    Long getId();
    void setId(Long id);

    String getName();
    void setName(String name);

    String getDescription();
    void setDescription(String description);

    List<Category> getCategories();
    void setCategories(List<Category> categories);

    List<Product> getProducts();
    void setProducts(List<Product> products);

    List<ReviewField> getReviewFields();
    void setReviewFields(List<ReviewField> reviewFields);

    /**
     * CollectionUtils.size counts a null list as 0, so a config with no fields set returns 0
     * rather than throwing.
     */
    default int getFieldCount() {
        return CollectionUtils.size(getReviewFields());
    }

    /**
     * Returns false both for a null list and for an empty one.
     */
    default boolean hasFields() {
        return CollectionUtils.isNotEmpty(getReviewFields());
    }
}
