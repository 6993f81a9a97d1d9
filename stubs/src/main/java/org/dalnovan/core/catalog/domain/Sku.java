// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;

public interface Sku extends Indexable, Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    String getUpc();

    void setUpc(String upc);

    String getModel();

    void setModel(String model);

    String getExternalId();

    void setExternalId(String externalId);

    String getUrlKey();

    void setUrlKey(String urlKey);

    LocalDateTime getActiveStartDate();

    void setActiveStartDate(LocalDateTime activeStartDate);

    LocalDateTime getActiveEndDate();

    void setActiveEndDate(LocalDateTime activeEndDate);

    /**
     * True when now lies between the active start and end dates.
     */
    boolean isActive();

    Money getRetailPrice();

    void setRetailPrice(Money retailPrice);

    Money getSalePrice();

    void setSalePrice(Money salePrice);

    Money getCost();

    void setCost(Money cost);

    /**
     * The stored price, before any dynamic price: sale price when set, else retail price.
     */
    Money getDefaultPrice();

    /**
     * The prices given by the dynamic sku pricing service.
     */
    DynamicSkuPrices getPriceData();

    /**
     * The lower of the sale and retail price of the price data.
     */
    Money getPrice();

    Boolean getDiscountable();

    boolean isDiscountable();

    void setDiscountable(Boolean discountable);

    FulfillmentType getFulfillmentType();

    void setFulfillmentType(FulfillmentType fulfillmentType);

    InventoryType getInventoryType();

    void setInventoryType(InventoryType inventoryType);

    Integer getQuantityAvailable();

    void setQuantityAvailable(Integer quantityAvailable);

    String[] getSearchTags();

    void setSearchTags(String[] searchTags);

    List<String> getMarketingMessages();

    void setMarketingMessages(List<String> marketingMessages);

    SkuRestriction getSkuRestriction();

    void setSkuRestriction(SkuRestriction skuRestriction);

    Product getProduct();

    void setProduct(Product product);

    Long getProductId();

    String getProductUrl();

    List<SkuFee> getFees();

    void setFees(List<SkuFee> fees);

    Map<String, SkuMediaXref> getSkuMediaXrefs();

    /**
     * The url of the media kept under the key "primary", or of the first media.
     */
    String getPrimaryAssetUrl();

    Map<String, SkuAttribute> getSkuAttributes();

    Set<SkuProductOptionValueXref> getProductOptionValueXrefs();

    List<ProductOptionValue> getProductOptionValues();

    /**
     * Sum of the price adjustments of the option values, null when none has one.
     */
    Money getProductOptionValueAdjustments();
}
