// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;
import org.dalnovan.core.catalog.domain.SkuBundleItemImpl;
import org.dalnovan.core.catalog.domain.SkuImpl;

/**
 * An order item for one sku.
 */
@Entity
@Table(name = "T_ORDER_ITEM_DISCRETE")
public class DiscreteOrderItemImpl extends OrderItemImpl implements DynamicPriceDiscreteOrderItem {

    private static final long serialVersionUID = 1L;

    @ManyToOne(targetEntity = SkuImpl.class)
    @JoinColumn(name = "SKU_ID")
    protected Sku sku;

    @ManyToOne(targetEntity = ProductImpl.class)
    @JoinColumn(name = "PRODUCT_ID")
    protected Product product;

    @ManyToOne(targetEntity = BundleOrderItemImpl.class)
    @JoinColumn(name = "BUNDLE_ORDER_ITEM_ID")
    protected BundleOrderItem bundleOrderItem;

    @ManyToOne(targetEntity = SkuBundleItemImpl.class)
    @JoinColumn(name = "SKU_BUNDLE_ITEM_ID")
    protected SkuBundleItem skuBundleItem;

    @Column(name = "BASE_RETAIL_PRICE", precision = 19, scale = 5)
    protected BigDecimal baseRetailPrice;

    @Column(name = "BASE_SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal baseSalePrice;

    @Lob
    @Column(name = "SKU_OPTION_VALUE")
    protected String skuOptionValue;

    /** The dynamic prices the item was priced at, kept serialized; null for a sku's own price. */
    @Lob
    @Column(name = "DYNAMIC_SKU_PRICES")
    protected DynamicSkuPrices dynamicSkuPrices;

    @Override
    public DynamicSkuPrices getDynamicSkuPrices() {
        return dynamicSkuPrices;
    }

    @Override
    public void setDynamicSkuPrices(DynamicSkuPrices dynamicSkuPrices) {
        this.dynamicSkuPrices = dynamicSkuPrices;
    }

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public void setSku(Sku sku) {
        this.sku = sku;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public String getSkuOptionValue() {
        return skuOptionValue;
    }

    @Override
    public void setSkuOptionValue(String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
    }

    @Override
    public BundleOrderItem getBundleOrderItem() {
        return bundleOrderItem;
    }

    @Override
    public void setBundleOrderItem(BundleOrderItem bundleOrderItem) {
        this.bundleOrderItem = bundleOrderItem;
    }

    @Override
    public SkuBundleItem getSkuBundleItem() {
        return skuBundleItem;
    }

    @Override
    public void setSkuBundleItem(SkuBundleItem skuBundleItem) {
        this.skuBundleItem = skuBundleItem;
    }

    @Override
    public Money getBaseRetailPrice() {
        return Amounts.moneyOrNull(baseRetailPrice);
    }

    @Override
    public void setBaseRetailPrice(Money baseRetailPrice) {
        this.baseRetailPrice = Amounts.amount(baseRetailPrice);
    }

    @Override
    public Money getBaseSalePrice() {
        return Amounts.moneyOrNull(baseSalePrice);
    }

    @Override
    public void setBaseSalePrice(Money baseSalePrice) {
        this.baseSalePrice = Amounts.amount(baseSalePrice);
    }

    @Override
    public Map<String, String> getAdditionalAttributes() {
        return getOrderItemAttributeValues();
    }

    @Override
    public boolean isBundleChildOrderItem() {
        return bundleOrderItem != null;
    }

    @Override
    public OrderItem copyTo(OrderItem target) {
        super.copyTo(target);
        DiscreteOrderItemImpl copy = (DiscreteOrderItemImpl) target;
        copy.sku = sku;
        copy.product = product;
        copy.skuBundleItem = skuBundleItem;
        copy.baseRetailPrice = baseRetailPrice;
        copy.baseSalePrice = baseSalePrice;
        copy.skuOptionValue = skuOptionValue;
        copy.dynamicSkuPrices = dynamicSkuPrices;
        return copy;
    }
}
