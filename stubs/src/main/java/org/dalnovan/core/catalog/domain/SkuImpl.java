// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.CascadeType;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.service.dynamic.DynamicSkuPricingService;
import org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "DN_SKU")
public class SkuImpl implements Sku {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SKU_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "DESCRIPTION", length = 4000)
    protected String description;

    @Column(name = "UPC")
    protected String upc;

    @Column(name = "MODEL")
    protected String model;

    @Column(name = "EXTERNAL_ID")
    protected String externalId;

    @Column(name = "URL_KEY")
    protected String urlKey;

    @Column(name = "ACTIVE_START_DATE")
    protected LocalDateTime activeStartDate;

    @Column(name = "ACTIVE_END_DATE")
    protected LocalDateTime activeEndDate;

    @Column(name = "RETAIL_PRICE", precision = 19, scale = 5)
    protected BigDecimal retailPrice;

    @Column(name = "SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal salePrice;

    @Column(name = "COST", precision = 19, scale = 5)
    protected BigDecimal cost;

    @Column(name = "DISCOUNTABLE")
    protected Boolean discountable = true;

    @Column(name = "FULFILLMENT_TYPE")
    protected String fulfillmentType;

    @Column(name = "INVENTORY_TYPE")
    protected String inventoryType;

    @Column(name = "QUANTITY_AVAILABLE")
    protected Integer quantityAvailable;

    /**
     * Search tags separated by commas.
     */
    @Column(name = "SEARCH_TAG")
    protected String searchTag;

    /**
     * Marketing messages, one per line.
     */
    @Column(name = "MARKETING_MESSAGE", length = 2000)
    protected String marketingMessage;

    @Embedded
    protected SkuRestriction skuRestriction = new SkuRestriction();

    /**
     * The product of an additional sku.
     */
    @ManyToOne(targetEntity = ProductImpl.class)
    @JoinColumn(name = "PRODUCT_ID")
    protected Product product;

    /**
     * The product of a default sku.
     */
    @OneToOne(mappedBy = "defaultSku", targetEntity = ProductImpl.class)
    protected Product defaultProduct;

    @ManyToMany(targetEntity = SkuFeeImpl.class)
    @JoinTable(name = "DN_SKU_FEE_XREF", joinColumns = @JoinColumn(name = "SKU_ID"), inverseJoinColumns = @JoinColumn(name = "SKU_FEE_ID"))
    protected List<SkuFee> fees = new ArrayList<>();

    @OneToMany(mappedBy = "sku", targetEntity = SkuMediaXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "mediaKey")
    protected Map<String, SkuMediaXref> skuMediaXrefs = new HashMap<>();

    @OneToMany(mappedBy = "sku", targetEntity = SkuAttributeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    protected Map<String, SkuAttribute> skuAttributes = new HashMap<>();

    /**
     * Loaded with the sku: its option values make part of its price.
     */
    @OneToMany(mappedBy = "sku", targetEntity = SkuProductOptionValueXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    protected Set<SkuProductOptionValueXref> productOptionValueXrefs = new HashSet<>();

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
        if (name == null && getProduct() != null) {
            return getProduct().getName();
        }
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getUpc() {
        return upc;
    }

    @Override
    public void setUpc(String upc) {
        this.upc = upc;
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
    public String getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    @Override
    public String getUrlKey() {
        return urlKey;
    }

    @Override
    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    @Override
    public LocalDateTime getActiveStartDate() {
        return activeStartDate;
    }

    @Override
    public void setActiveStartDate(LocalDateTime activeStartDate) {
        this.activeStartDate = activeStartDate;
    }

    @Override
    public LocalDateTime getActiveEndDate() {
        return activeEndDate;
    }

    @Override
    public void setActiveEndDate(LocalDateTime activeEndDate) {
        this.activeEndDate = activeEndDate;
    }

    @Override
    public boolean isActive() {
        LocalDateTime now = LocalDateTime.now();
        return (activeStartDate == null || !activeStartDate.isAfter(now))
                && (activeEndDate == null || activeEndDate.isAfter(now));
    }

    protected static Money toMoney(BigDecimal amount) {
        return amount == null ? null : new Money(amount);
    }

    protected static BigDecimal toAmount(Money money) {
        return money == null ? null : money.getAmount();
    }

    /**
     * The own retail price; an additional sku without one takes the product's default sku's.
     */
    @Override
    public Money getRetailPrice() {
        if (retailPrice == null && getProduct() != null && getProduct().getDefaultSku() != null
                && getProduct().getDefaultSku() != this) {
            return getProduct().getDefaultSku().getRetailPrice();
        }
        return toMoney(retailPrice);
    }

    @Override
    public void setRetailPrice(Money retailPrice) {
        this.retailPrice = toAmount(retailPrice);
    }

    /**
     * The own sale price; an additional sku without one takes the product's default sku's.
     */
    @Override
    public Money getSalePrice() {
        if (salePrice == null && retailPrice == null && getProduct() != null && getProduct().getDefaultSku() != null
                && getProduct().getDefaultSku() != this) {
            return getProduct().getDefaultSku().getSalePrice();
        }
        return toMoney(salePrice);
    }

    @Override
    public void setSalePrice(Money salePrice) {
        this.salePrice = toAmount(salePrice);
    }

    @Override
    public Money getCost() {
        return toMoney(cost);
    }

    @Override
    public void setCost(Money cost) {
        this.cost = toAmount(cost);
    }

    @Override
    public Money getDefaultPrice() {
        Money sale = getSalePrice();
        return sale != null ? sale : getRetailPrice();
    }

    @Override
    public DynamicSkuPrices getPriceData() {
        DynamicSkuPricingService service = SkuPricingConsiderationContext.getSkuPricingService();
        if (service != null) {
            return service.getSkuPrices(this, SkuPricingConsiderationContext.getSkuPricingConsiderationContext());
        }
        DynamicSkuPrices prices = new DynamicSkuPrices();
        prices.setRetailPrice(getRetailPrice());
        prices.setSalePrice(getSalePrice());
        prices.setPriceAdjustment(getProductOptionValueAdjustments());
        return prices;
    }

    @Override
    public Money getPrice() {
        return getPriceData().getPrice();
    }

    @Override
    public Boolean getDiscountable() {
        return discountable;
    }

    @Override
    public boolean isDiscountable() {
        return !Boolean.FALSE.equals(discountable);
    }

    @Override
    public void setDiscountable(Boolean discountable) {
        this.discountable = discountable;
    }

    /**
     * The own fulfillment type; physical shipping when none is set.
     */
    @Override
    public FulfillmentType getFulfillmentType() {
        FulfillmentType type = EnumType.getInstance(FulfillmentType.class, fulfillmentType);
        return type != null ? type : FulfillmentType.PHYSICAL_SHIP;
    }

    @Override
    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType == null ? null : fulfillmentType.getType();
    }

    /**
     * The own inventory type, else the one of the product's default category, else always
     * available.
     */
    @Override
    public InventoryType getInventoryType() {
        InventoryType type = InventoryType.getInstance(inventoryType);
        if (type == null && getProduct() != null && getProduct().getCategory() != null) {
            type = getProduct().getCategory().getInventoryType();
        }
        return type != null ? type : InventoryType.ALWAYS_AVAILABLE;
    }

    @Override
    public void setInventoryType(InventoryType inventoryType) {
        this.inventoryType = inventoryType == null ? null : inventoryType.getType();
    }

    @Override
    public Integer getQuantityAvailable() {
        return quantityAvailable;
    }

    @Override
    public void setQuantityAvailable(Integer quantityAvailable) {
        this.quantityAvailable = quantityAvailable;
    }

    @Override
    public String[] getSearchTags() {
        if (StringUtils.isBlank(searchTag)) {
            return new String[0];
        }
        return Arrays.stream(StringUtils.split(searchTag, ',')).map(String::trim).filter(StringUtils::isNotEmpty)
                .toArray(String[]::new);
    }

    @Override
    public void setSearchTags(String[] searchTags) {
        this.searchTag = searchTags == null ? null : StringUtils.join(searchTags, ",");
    }

    @Override
    public List<String> getMarketingMessages() {
        List<String> result = new ArrayList<>();
        if (StringUtils.isNotBlank(marketingMessage)) {
            for (String line : marketingMessage.split("\n")) {
                if (StringUtils.isNotBlank(line)) {
                    result.add(line.trim());
                }
            }
        }
        return result;
    }

    @Override
    public void setMarketingMessages(List<String> marketingMessages) {
        this.marketingMessage = marketingMessages == null ? null : String.join("\n", marketingMessages);
    }

    @Override
    public SkuRestriction getSkuRestriction() {
        if (skuRestriction == null) {
            skuRestriction = new SkuRestriction();
        }
        return skuRestriction;
    }

    @Override
    public void setSkuRestriction(SkuRestriction skuRestriction) {
        this.skuRestriction = skuRestriction;
    }

    @Override
    public Product getProduct() {
        return product != null ? product : defaultProduct;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    public void setDefaultProduct(Product defaultProduct) {
        this.defaultProduct = defaultProduct;
    }

    @Override
    public Long getProductId() {
        return getProduct() == null ? null : getProduct().getId();
    }

    @Override
    public String getProductUrl() {
        return getProduct() == null ? null : getProduct().getUrl();
    }

    @Override
    public List<SkuFee> getFees() {
        return fees;
    }

    @Override
    public void setFees(List<SkuFee> fees) {
        this.fees = fees;
    }

    @Override
    public Map<String, SkuMediaXref> getSkuMediaXrefs() {
        return skuMediaXrefs;
    }

    @Override
    public String getPrimaryAssetUrl() {
        SkuMediaXref xref = skuMediaXrefs.get("primary");
        if (xref == null && !skuMediaXrefs.isEmpty()) {
            xref = skuMediaXrefs.values().iterator().next();
        }
        if (xref == null && getProduct() != null && getProduct().getDefaultSku() != null
                && getProduct().getDefaultSku() != this) {
            return getProduct().getDefaultSku().getPrimaryAssetUrl();
        }
        return xref == null || xref.getMedia() == null ? null : xref.getMedia().getUrl();
    }

    @Override
    public Map<String, SkuAttribute> getSkuAttributes() {
        return skuAttributes;
    }

    @Override
    public Set<SkuProductOptionValueXref> getProductOptionValueXrefs() {
        return productOptionValueXrefs;
    }

    @Override
    public List<ProductOptionValue> getProductOptionValues() {
        return productOptionValueXrefs.stream().map(SkuProductOptionValueXref::getProductOptionValue)
                .collect(Collectors.toList());
    }

    @Override
    public Money getProductOptionValueAdjustments() {
        Money total = null;
        for (ProductOptionValue value : getProductOptionValues()) {
            if (value.getPriceAdjustment() != null) {
                total = total == null ? value.getPriceAdjustment() : total.add(value.getPriceAdjustment());
            }
        }
        return total;
    }
}
