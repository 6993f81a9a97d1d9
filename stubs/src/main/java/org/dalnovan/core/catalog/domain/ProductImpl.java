// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewConfigImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;

import com.google.gson.Gson;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "DN_PRODUCT")
public class ProductImpl implements Product {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PRODUCT_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "LONG_DESCRIPTION", length = 4000)
    protected String longDescription;

    @Column(name = "URL")
    protected String url;

    @Column(name = "EXTERNAL_ID")
    protected String externalId;

    @Column(name = "MODEL")
    protected String model;

    @Column(name = "MANUFACTURER")
    protected String manufacturer;

    @Column(name = "META_TITLE")
    protected String metaTitle;

    @Column(name = "META_DESCRIPTION")
    protected String metaDescription;

    @Column(name = "META_HEADER")
    protected String metaHeader;

    @Column(name = "PRODUCT_REPORT_CONFIG_ID")
    protected String productReportConfigId;

    @Column(name = "AVAILABLE_AT")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    protected LocalDateTime availableUntil;

    @Column(name = "ARCHIVED")
    protected Boolean archived = false;

    @Column(name = "CAN_SELL_WITHOUT_OPTIONS")
    protected Boolean canSellWithoutOptions = false;

    @OneToOne(targetEntity = SkuImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "DEFAULT_SKU_ID")
    protected Sku defaultSku;

    @OneToMany(mappedBy = "product", targetEntity = SkuImpl.class, cascade = CascadeType.ALL)
    @OrderBy("id")
    protected List<Sku> additionalSkus = new ArrayList<>();

    @ManyToOne(targetEntity = CategoryImpl.class)
    @JoinColumn(name = "DEFAULT_CATEGORY_ID")
    protected Category category;

    @OneToMany(mappedBy = "product", targetEntity = CategoryProductXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("displayOrder")
    protected List<CategoryProductXref> allParentCategoryXrefs = new ArrayList<>();

    @OneToMany(mappedBy = "product", targetEntity = ProductAttributeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    protected Map<String, ProductAttribute> productAttributes = new HashMap<>();

    @OneToMany(mappedBy = "product", targetEntity = ProductOptionXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<ProductOptionXref> productOptionXrefs = new ArrayList<>();

    @ElementCollection
    @CollectionTable(name = "DN_PRODUCT_RESTRICT_PAYMENT", joinColumns = @JoinColumn(name = "PRODUCT_ID"))
    @Column(name = "PAYMENT_TYPE")
    protected List<String> restrictPaymentTypes = new ArrayList<>();

    @ManyToOne(targetEntity = ReviewConfigImpl.class)
    @JoinColumn(name = "REVIEW_CONFIG_ID")
    protected ReviewConfig reviewConfig;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLongDescription() {
        return longDescription;
    }

    @Override
    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public String getMetaTitle() {
        return metaTitle;
    }

    @Override
    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }

    @Override
    public String getMetaDescription() {
        return metaDescription;
    }

    @Override
    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }

    @Override
    public String getMetaHeader() {
        return metaHeader;
    }

    @Override
    public void setMetaHeader(String metaHeader) {
        this.metaHeader = metaHeader;
    }

    @Override
    public String getProductReportConfigId() {
        return productReportConfigId;
    }

    @Override
    public void setProductReportConfigId(String productReportConfigId) {
        this.productReportConfigId = productReportConfigId;
    }

    @Override
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public void setAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public void setAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    @Override
    public boolean isAvailable() {
        LocalDateTime now = LocalDateTime.now();
        return !isArchived()
                && (availableAt == null || !availableAt.isAfter(now))
                && (availableUntil == null || availableUntil.isAfter(now));
    }

    @Override
    public boolean isArchived() {
        return Boolean.TRUE.equals(archived);
    }

    @Override
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    @Override
    public Boolean getCanSellWithoutOptions() {
        return Boolean.TRUE.equals(canSellWithoutOptions);
    }

    @Override
    public void setCanSellWithoutOptions(Boolean canSellWithoutOptions) {
        this.canSellWithoutOptions = canSellWithoutOptions;
    }

    @Override
    public Sku getDefaultSku() {
        return defaultSku;
    }

    @Override
    public void setDefaultSku(Sku defaultSku) {
        this.defaultSku = defaultSku;
        if (defaultSku instanceof SkuImpl) {
            ((SkuImpl) defaultSku).setDefaultProduct(this);
        }
    }

    @Override
    public List<Sku> getAdditionalSkus() {
        return additionalSkus;
    }

    @Override
    public void setAdditionalSkus(List<Sku> additionalSkus) {
        this.additionalSkus = additionalSkus;
    }

    @Override
    public List<Sku> getAllSkus() {
        List<Sku> result = new ArrayList<>();
        if (defaultSku != null) {
            result.add(defaultSku);
        }
        for (Sku sku : additionalSkus) {
            if (sku != defaultSku) {
                result.add(sku);
            }
        }
        return result;
    }

    @Override
    public List<Sku> getAllSellableSkus() {
        List<Sku> result = new ArrayList<>();
        // a default sku that also names this product as its own does not count as an additional one
        boolean onlyDefault = additionalSkus.stream().allMatch(sku -> sku == defaultSku);
        if (getCanSellWithoutOptions() || onlyDefault) {
            if (defaultSku != null && defaultSku.isActive()) {
                result.add(defaultSku);
            }
        }
        for (Sku sku : additionalSkus) {
            if (sku != defaultSku && sku.isActive()) {
                result.add(sku);
            }
        }
        return result;
    }

    @Override
    public Category getCategory() {
        if (category == null && !allParentCategoryXrefs.isEmpty()) {
            return allParentCategoryXrefs.get(0).getCategory();
        }
        return category;
    }

    @Override
    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public List<CategoryProductXref> getAllParentCategoryXrefs() {
        return allParentCategoryXrefs;
    }

    @Override
    public Map<String, ProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    @Override
    public Map<String, String> getProductAttributeValues() {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, ProductAttribute> entry : productAttributes.entrySet()) {
            result.put(entry.getKey(), entry.getValue().getValue());
        }
        return result;
    }

    @Override
    public List<ProductOptionXref> getProductOptionXrefs() {
        return productOptionXrefs;
    }

    @Override
    public List<ProductOptionXref> getSortedProductOptionXrefs() {
        List<ProductOptionXref> result = new ArrayList<>(productOptionXrefs);
        result.sort(Comparator.comparing(x -> x.getProductOption().getDisplayOrder(),
                Comparator.nullsLast(Comparator.naturalOrder())));
        return result;
    }

    @Override
    public List<String> getRestrictPaymentTypes() {
        return restrictPaymentTypes;
    }

    @Override
    public ReviewConfig getReviewConfig() {
        return reviewConfig;
    }

    @Override
    public void setReviewConfig(ReviewConfig reviewConfig) {
        this.reviewConfig = reviewConfig;
    }

    @Override
    public Money getRetailPrice() {
        return defaultSku == null ? null : defaultSku.getRetailPrice();
    }

    @Override
    public Money getSalePrice() {
        return defaultSku == null ? null : defaultSku.getSalePrice();
    }

    @Override
    public Money getPrice() {
        return defaultSku == null ? null : defaultSku.getPrice();
    }

    @Override
    public void arrangeSeoMetadata(Category category) {
        if (StringUtils.isBlank(metaTitle)) {
            metaTitle = category == null ? name : name + " - " + category.getName();
        }
        if (StringUtils.isBlank(metaDescription)) {
            metaDescription = StringUtils.isNotBlank(longDescription) ? StringUtils.abbreviate(longDescription, 160)
                    : (category == null ? null : category.getMetaDescription());
        }
        if (StringUtils.isBlank(metaHeader)) {
            metaHeader = name;
        }
    }

    @Override
    public String parse() {
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("id", id);
        metadata.put("name", name);
        metadata.put("url", url);
        metadata.put("model", model);
        metadata.put("manufacturer", manufacturer);
        metadata.put("metaTitle", metaTitle);
        metadata.put("metaDescription", metaDescription);
        metadata.put("metaHeader", metaHeader);
        metadata.put("attributes", getProductAttributeValues());
        return new Gson().toJson(metadata);
    }
}
