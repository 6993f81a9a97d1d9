/*
 * Holds a serializable view of a catalog product, built from a domain Product and then adjusted
 * through chained calls. The constructor copies the scalar fields, takes the default SKU and its
 * marketing messages, and picks the prices according to whether the product is a bundle. The with
 * methods replace a field and return the same instance. The add methods append to a collection,
 * first recreating it when it is null.
 */
package io.lanrara.core.catalog.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaDto;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from the fields, and
 * FieldDefaults makes each unannotated field protected so subclasses can reach it directly.
 */
@Data
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PROTECTED)
public class ProductDTO<T> implements Serializable {
    Long id;
    String name;
    String description;
    String url;
    List<String> marketingMessages;

    /**
     * Jackson reads and writes these timestamps as one text value in year-month-day
     * hour:minute:second form, with no zone, instead of its default LocalDateTime form.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime availableAt;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime availableUntil;
    Money retailPrice;
    Money salePrice;
    String model;
    Long categoryId;
    Boolean bundle;
    Boolean canSellWithoutOptions;
    /**
     * Starts at zero rather than null, so a DTO that never gets withTotalQuantity still reports a
     * number.
     */
    Integer totalQuantity = 0;
    SkuDTO defaultSku;
    /**
     * The collections start empty so the add methods and serializers find a list or map, unless a
     * with call later replaces one with null.
     */
    List<SkuDTO> skus = new ArrayList<>();
    Map<String, String> attributes = new HashMap<>();
    Map<String,Media> skuMedia = new HashMap<>();
    List<ProductOptionDTO> productOptions = new ArrayList<>();
    List<ProductDTO> bundleProducts = new ArrayList<>();

    public ProductDTO(
            Product product
    ) {
        this.id = product.getId();
        this.name = product.getName();
        this.description = product.getLongDescription();
        this.url = product.getUrl();
        this.availableAt = product.getAvailableAt();
        this.availableUntil = product.getAvailableUntil();
        this.model = product.getModel();
        // The product must have a default SKU, because it is dereferenced below; a product without
        // a category has no category id. The category id can later be replaced through
        // withCategoryId.
        this.categoryId = product.getCategory() == null ? null : product.getCategory().getId();
        this.canSellWithoutOptions = product.getCanSellWithoutOptions();
        this.defaultSku = new SkuDTO(product.getDefaultSku());
        this.marketingMessages = product.getDefaultSku().getMarketingMessages();
        // A bundle takes both prices from its bundle items rather than from its own price fields,
        // and its bundle flag becomes true; any other product uses its retail price, with its
        // current price as the sale price.
        if (product instanceof ProductBundle) {
            ProductBundle productBundle = (ProductBundle) product;
            this.retailPrice = productBundle.getBundleItemsRetailPrice();
            this.salePrice = productBundle.getBundleItemsSalePrice();
            this.bundle = true;
        } else {
            this.retailPrice = product.getRetailPrice();
            this.salePrice = product.getPrice();
            this.bundle = false;
        }
    }

    /**
     * Each with method stores the given reference as is and returns this, so calls chain, as in
     * new ProductDTO(p).withSkus(list).withModel(m); a later add call then changes the caller's
     * own collection.
     */
    public ProductDTO<T> withCategoryId(Long categoryId) {
        this.categoryId = categoryId;
        return this;
    }
    public ProductDTO<T> withSkus(List<SkuDTO> skus) {
        this.skus = skus;
        return this;
    }
    public ProductDTO<T> withProductOptions(List<ProductOptionDTO> productOptions){
        this.productOptions = productOptions;
        return this;
    }
    public ProductDTO<T> withSkuMedia(Map<String, Media> skuMedia){
        this.skuMedia = skuMedia;
        return this;
    }
    public ProductDTO<T> withAttributes(Map<String, String> attributes){
        this.attributes = attributes;
        return this;
    }

    public ProductDTO<T> addSkuMedia(MediaDto mediaDto){
        if(skuMedia == null){
            this.skuMedia = new HashMap<>();
        }
        return this;
    }

    /**
     * Recreates the list if an earlier withSkus(null) cleared it, then appends; duplicates are
     * kept.
     */
    public ProductDTO<T> addSku(SkuDTO dto){
        if(skus == null){
            this.skus = new ArrayList<>();
        }
        this.skus.add(dto);
        return this;
    }

    public ProductDTO<T> addProductOption(ProductOptionDTO dto){
        if(productOptions == null){
            this.productOptions = new ArrayList<>();
        }
        this.productOptions.add(dto);
        return this;
    }

    /**
     * HashMap put replaces any existing value for the same key, so the last value wins.
     */
    public ProductDTO<T> addAttribute(String key, String value){
        if(attributes == null){
            this.attributes = new HashMap<>();
        }
        this.attributes.put(key, value);
        return this;
    }

    public ProductDTO<T> withModel(String model){
        this.model = model;
        return this;
    }

    /**
     * Prices are read through the getters, so a subclass that overrides them changes the result.
     */
    public boolean isOnSale() {
        Money retailPrice = getRetailPrice();
        Money salePrice = getSalePrice();

        // With a retail price of 20.00, a sale price of 15.00 gives true; a sale price of 0.00, of
        // 20.00 or of null gives false.
        return ((salePrice != null) && (!salePrice.isZero()) && (salePrice.lessThan(retailPrice)));
    }

    public ProductDTO<T> withDefaultSku(SkuDTO defaultSku) {
        this.defaultSku = defaultSku;
        return this;
    }

    public ProductDTO<T> withBundle(Boolean bundle) {
        this.bundle = bundle;
        return this;
    }

    public ProductDTO<T> withBundleProducts(List<ProductDTO> bundleProducts) {
        this.bundleProducts = bundleProducts;
        return this;
    }

    /**
     * Appends to the current bundleProducts list, which starts empty and can be replaced by
     * withBundleProducts.
     */
    public ProductDTO<T> addBundleProduct(ProductDTO bundleProduct) {
        this.bundleProducts.add(bundleProduct);
        return this;
    }

    /**
     * Overwrites the zero default; whatever value is passed, null included, is stored as given.
     */
    public ProductDTO<T> withTotalQuantity(Integer totalQuantity) {
        this.totalQuantity = totalQuantity;
        return this;
    }
}
