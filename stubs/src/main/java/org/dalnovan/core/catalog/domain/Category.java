// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import io.lanrara.core.review.domain.ReviewConfig;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.inventory.service.type.InventoryType;

public interface Category extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    String getUrl();

    void setUrl(String url);

    String getExternalId();

    void setExternalId(String externalId);

    String getMetaTitle();

    void setMetaTitle(String metaTitle);

    String getMetaDescription();

    void setMetaDescription(String metaDescription);

    LocalDateTime getActiveStartDate();

    void setActiveStartDate(LocalDateTime activeStartDate);

    LocalDateTime getActiveEndDate();

    void setActiveEndDate(LocalDateTime activeEndDate);

    boolean isActive();

    boolean isArchived();

    void setArchived(boolean archived);

    InventoryType getInventoryType();

    void setInventoryType(InventoryType inventoryType);

    Category getDefaultParentCategory();

    void setDefaultParentCategory(Category defaultParentCategory);

    List<CategoryXref> getChildCategoryXrefs();

    List<CategoryXref> getParentCategoryXrefs();

    List<CategoryProductXref> getAllProductXrefs();

    ReviewConfig getReviewConfig();

    void setReviewConfig(ReviewConfig reviewConfig);

    /**
     * The names from the top parent down to this category, joined by " > ".
     */
    String getFullBreadcrumb();
}
