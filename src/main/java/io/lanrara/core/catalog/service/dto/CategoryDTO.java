package io.lanrara.core.catalog.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.media.domain.MediaDto;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;

public class CategoryDTO implements Serializable {

  protected Long id;

  protected Long catalogId;

  protected String name;

  protected String label;

  protected String url;

  protected String description;

  protected String longDescription;

  protected String externalId;

  protected String fullBreadcrumb;

  /**
   * Number of " / " separators in fullBreadcrumb, so a breadcrumb without any separator gives 0.
   * It is cached here and only refreshed by withFullBreadcrumb, by setDepth, or by getDepth while
   * it is still null.
   */
  protected Integer depth;

  /**
   * Primitive, so a new instance starts inactive and isAvailable returns false until this is set
   * to true.
   */
  protected boolean active;

  /**
   * Jackson reads and writes this as text in the pattern year-month-day hour:minute:second, with
   * no zone or fraction of a second; the matching setter carries the same pattern.
   */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  protected LocalDateTime availableAt;

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  protected LocalDateTime availableUntil;

  protected String metaTitle;

  protected String metaHeader;

  protected String metaDescription;

  protected String metadata;

  protected InventoryType inventoryType;

  protected FulfillmentType fulfillmentType;

  protected Long parentCategoryId;

  /**
   * Kept separately from parentCategoryId; nothing in this class keeps the id and the object in
   * agreement, so callers set whichever they need.
   */
  protected CategoryDTO parentCategory;

  /**
   * Starts empty rather than null, so the add methods work on a fresh instance; duplicates are
   * kept because it is a plain list.
   */
  protected List<Long> childCategories = new ArrayList<>();

  protected List<Long> mappedProducts = new ArrayList<>();

  protected Map<String, String> attributes = new HashMap<>();

  protected Map<String, MediaDto> categoryMedia = new HashMap<>();

  /**
   * Puts into whatever map is currently held, and an existing key is overwritten. If
   * withCategoryMedia or setCategoryMedia stored null or an unmodifiable map, this call throws
   * instead.
   */
  public CategoryDTO addCategoryMedia(String key, MediaDto media) {
    this.categoryMedia.put(key, media);
    return this;
  }

  /**
   * Appends to whichever list is held now, so it writes through into any list passed earlier to
   * withChildCategories or setChildCategories.
   */
  public CategoryDTO addChildCategory(Long categoryId) {
    this.childCategories.add(categoryId);
    return this;
  }

  public CategoryDTO addAttribute(String key, String value) {
    this.attributes.put(key, value);
    return this;
  }

  public CategoryDTO withMetaHeader(String metaHeader) {
    this.metaHeader = metaHeader;
    return this;
  }

  public CategoryDTO withId(Long id) {
    this.id = id;
    return this;
  }

  public CategoryDTO withCatalogId(Long catalogId) {
    this.catalogId = catalogId;
    return this;
  }

  public CategoryDTO withName(String name) {
    this.name = name;
    return this;
  }

  public CategoryDTO withLabel(String label) {
    this.label = label;
    return this;
  }

  public CategoryDTO withUrl(String url) {
    this.url = url;
    return this;
  }

  public CategoryDTO withDescription(String description) {
    this.description = description;
    return this;
  }

  public CategoryDTO withLongDescription(String longDescription) {
    this.longDescription = longDescription;
    return this;
  }

  public CategoryDTO withExternalId(String externalId) {
    this.externalId = externalId;
    return this;
  }

  public CategoryDTO withActive(boolean active) {
    this.active = active;
    return this;
  }

  public CategoryDTO withAvailableAt(LocalDateTime availableAt) {
    this.availableAt = availableAt;
    return this;
  }

  public CategoryDTO withAvailableUntil(LocalDateTime availableUntil) {
    this.availableUntil = availableUntil;
    return this;
  }

  public CategoryDTO withMetaTitle(String metaTitle) {
    this.metaTitle = metaTitle;
    return this;
  }

  public CategoryDTO withMetaDescription(String metaDescription) {
    this.metaDescription = metaDescription;
    return this;
  }

  public CategoryDTO withMetadata(String metadata) {
    this.metadata = metadata;
    return this;
  }

  public CategoryDTO withInventoryType(InventoryType inventoryType) {
    this.inventoryType = inventoryType;
    return this;
  }

  public CategoryDTO withFulfillmentType(FulfillmentType fulfillmentType) {
    this.fulfillmentType = fulfillmentType;
    return this;
  }

  /**
   * Replaces the map reference without copying, so later addCategoryMedia calls write into the
   * caller's map.
   */
  public CategoryDTO withCategoryMedia(Map<String, MediaDto> categoryMedia) {
    this.categoryMedia = categoryMedia;
    return this;
  }

  public CategoryDTO withParentCategoryId(Long parentCategoryId) {
    this.parentCategoryId = parentCategoryId;
    return this;
  }

  public CategoryDTO withParentCategory(CategoryDTO parentCategory) {
    this.parentCategory = parentCategory;
    return this;
  }

  public CategoryDTO withChildCategories(List<Long> childCategories) {
    this.childCategories = childCategories;
    return this;
  }

  public CategoryDTO withAttributes(Map<String, String> attributes) {
    this.attributes = attributes;
    return this;
  }

  /**
   * Also recomputes depth from the new text. For example, "Home / Garden / Tools" has two " / "
   * separators, so depth becomes 2. A null breadcrumb counts 0 matches, and separators must be
   * exactly space-slash-space, so "Home/Garden" also counts 0.
   */
  public CategoryDTO withFullBreadcrumb(String fullBreadcrumb) {
    this.fullBreadcrumb = fullBreadcrumb;
    this.depth = StringUtils.countMatches(fullBreadcrumb, " / ");
    return this;
  }

  /**
   * True only when active is set and LocalDateTimeUtil.isBetween accepts the
   * availableAt–availableUntil window; an inactive category is unavailable whatever its dates are.
   */
  public boolean isAvailable() {
    final var active = this.active;
    if (active) {
      return LocalDateTimeUtil.isBetween(availableAt, availableUntil);
    }
    return false;
  }

  public CategoryDTO withMappedProducts(List<Long> mappedProducts) {
    this.mappedProducts = mappedProducts;
    return this;
  }

  public CategoryDTO addMappedProduct(Long mappedProduct) {
    this.mappedProducts.add(mappedProduct);
    return this;
  }

  /**
   * Fills depth lazily from getFullBreadcrumb only while depth is null, then caches it. A null
   * breadcrumb yields 0, and that 0 stays cached even if the breadcrumb is later set through
   * setFullBreadcrumb, because that setter does not touch depth.
   */
  public Integer getDepth() {
    if (this.depth == null) {
      this.depth = StringUtils.countMatches(getFullBreadcrumb(), " / ");
    }
    return this.depth;
  }

  public Long getId() {
    return this.id;
  }

  public Long getCatalogId() {
    return this.catalogId;
  }

  public String getName() {
    return this.name;
  }

  public String getLabel() {
    return this.label;
  }

  public String getUrl() {
    return this.url;
  }

  public String getDescription() {
    return this.description;
  }

  public String getLongDescription() {
    return this.longDescription;
  }

  public String getExternalId() {
    return this.externalId;
  }

  public String getFullBreadcrumb() {
    return this.fullBreadcrumb;
  }

  public boolean isActive() {
    return this.active;
  }

  public LocalDateTime getAvailableAt() {
    return this.availableAt;
  }

  public LocalDateTime getAvailableUntil() {
    return this.availableUntil;
  }

  public String getMetaTitle() {
    return this.metaTitle;
  }

  public String getMetaHeader() {
    return this.metaHeader;
  }

  public String getMetaDescription() {
    return this.metaDescription;
  }

  public String getMetadata() {
    return this.metadata;
  }

  public InventoryType getInventoryType() {
    return this.inventoryType;
  }

  public FulfillmentType getFulfillmentType() {
    return this.fulfillmentType;
  }

  public Long getParentCategoryId() {
    return this.parentCategoryId;
  }

  public CategoryDTO getParentCategory() {
    return this.parentCategory;
  }

  /**
   * Returns the held list itself, not a copy, so changes made by the caller show up in this
   * object.
   */
  public List<Long> getChildCategories() {
    return this.childCategories;
  }

  public List<Long> getMappedProducts() {
    return this.mappedProducts;
  }

  public Map<String, String> getAttributes() {
    return this.attributes;
  }

  public Map<String, MediaDto> getCategoryMedia() {
    return this.categoryMedia;
  }

  public void setId(final Long id) {
    this.id = id;
  }

  public void setCatalogId(final Long catalogId) {
    this.catalogId = catalogId;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setLabel(final String label) {
    this.label = label;
  }

  public void setUrl(final String url) {
    this.url = url;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public void setLongDescription(final String longDescription) {
    this.longDescription = longDescription;
  }

  public void setExternalId(final String externalId) {
    this.externalId = externalId;
  }

  /**
   * Unlike withFullBreadcrumb, leaves depth unchanged, so a depth already computed or set may no
   * longer match the new text.
   */
  public void setFullBreadcrumb(final String fullBreadcrumb) {
    this.fullBreadcrumb = fullBreadcrumb;
  }

  /**
   * Overrides the derived value: getDepth returns whatever is set here, and setting null lets
   * getDepth recompute it on its next call.
   */
  public void setDepth(final Integer depth) {
    this.depth = depth;
  }

  public void setActive(final boolean active) {
    this.active = active;
  }

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  public void setAvailableAt(final LocalDateTime availableAt) {
    this.availableAt = availableAt;
  }

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  public void setAvailableUntil(final LocalDateTime availableUntil) {
    this.availableUntil = availableUntil;
  }

  public void setMetaTitle(final String metaTitle) {
    this.metaTitle = metaTitle;
  }

  public void setMetaHeader(final String metaHeader) {
    this.metaHeader = metaHeader;
  }

  public void setMetaDescription(final String metaDescription) {
    this.metaDescription = metaDescription;
  }

  public void setMetadata(final String metadata) {
    this.metadata = metadata;
  }

  public void setInventoryType(final InventoryType inventoryType) {
    this.inventoryType = inventoryType;
  }

  public void setFulfillmentType(final FulfillmentType fulfillmentType) {
    this.fulfillmentType = fulfillmentType;
  }

  public void setParentCategoryId(final Long parentCategoryId) {
    this.parentCategoryId = parentCategoryId;
  }

  public void setParentCategory(final CategoryDTO parentCategory) {
    this.parentCategory = parentCategory;
  }

  /**
   * Stores the reference as given; passing null makes a later addChildCategory call throw
   * NullPointerException.
   */
  public void setChildCategories(final List<Long> childCategories) {
    this.childCategories = childCategories;
  }

  public void setMappedProducts(final List<Long> mappedProducts) {
    this.mappedProducts = mappedProducts;
  }

  public void setAttributes(final Map<String, String> attributes) {
    this.attributes = attributes;
  }

  public void setCategoryMedia(final Map<String, MediaDto> categoryMedia) {
    this.categoryMedia = categoryMedia;
  }
}
