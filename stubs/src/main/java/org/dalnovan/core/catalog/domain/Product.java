// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import io.lanrara.core.review.domain.ReviewConfig;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;

public interface Product extends Indexable, Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getLongDescription();

    void setLongDescription(String longDescription);

    String getUrl();

    void setUrl(String url);

    String getExternalId();

    void setExternalId(String externalId);

    String getModel();

    void setModel(String model);

    String getManufacturer();

    void setManufacturer(String manufacturer);

    String getMetaTitle();

    void setMetaTitle(String metaTitle);

    String getMetaDescription();

    void setMetaDescription(String metaDescription);

    String getMetaHeader();

    void setMetaHeader(String metaHeader);

    String getProductReportConfigId();

    void setProductReportConfigId(String productReportConfigId);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);

    /**
     * True when the product is not archived and now lies in its availability window.
     */
    boolean isAvailable();

    boolean isArchived();

    void setArchived(boolean archived);

    Boolean getCanSellWithoutOptions();

    void setCanSellWithoutOptions(Boolean canSellWithoutOptions);

    Sku getDefaultSku();

    void setDefaultSku(Sku defaultSku);

    List<Sku> getAdditionalSkus();

    void setAdditionalSkus(List<Sku> additionalSkus);

    /**
     * The default sku followed by the additional skus.
     */
    List<Sku> getAllSkus();

    /**
     * The active skus that can be put in a cart: the additional skus, or the default sku when
     * the product has none or sells without options.
     */
    List<Sku> getAllSellableSkus();

    Category getCategory();

    void setCategory(Category category);

    List<CategoryProductXref> getAllParentCategoryXrefs();

    Map<String, ProductAttribute> getProductAttributes();

    /**
     * The attributes as name to value.
     */
    Map<String, String> getProductAttributeValues();

    List<ProductOptionXref> getProductOptionXrefs();

    /**
     * The option xrefs ordered by the display order of their option.
     */
    List<ProductOptionXref> getSortedProductOptionXrefs();

    List<String> getRestrictPaymentTypes();

    ReviewConfig getReviewConfig();

    void setReviewConfig(ReviewConfig reviewConfig);

    Money getRetailPrice();

    Money getSalePrice();

    Money getPrice();

    /**
     * Fills the meta title, description and header that are not set from the product and the
     * given category.
     */
    void arrangeSeoMetadata(Category category);

    /**
     * The meta data of the product as a JSON text.
     */
    String parse();
}
