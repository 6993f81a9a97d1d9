// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.ProductBundleImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;

/**
 * An order item for a product bundle; the bundle's parts are its discrete items.
 */
@Entity
@Table(name = "T_ORDER_ITEM_BUNDLE")
public class BundleOrderItemImpl extends OrderItemImpl implements BundleOrderItem {

    private static final long serialVersionUID = 1L;

    @OneToMany(mappedBy = "bundleOrderItem", targetEntity = DiscreteOrderItemImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<DiscreteOrderItem> discreteOrderItems = new ArrayList<>();

    @ManyToOne(targetEntity = SkuImpl.class)
    @JoinColumn(name = "SKU_ID")
    protected Sku sku;

    @ManyToOne(targetEntity = ProductBundleImpl.class)
    @JoinColumn(name = "PRODUCT_BUNDLE_ID")
    protected ProductBundle productBundle;

    @Column(name = "BASE_RETAIL_PRICE", precision = 19, scale = 5)
    protected BigDecimal baseRetailPrice;

    @Column(name = "BASE_SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal baseSalePrice;

    @Lob
    @Column(name = "SKU_OPTION_VALUE")
    protected String skuOptionValue;

    @Override
    public List<DiscreteOrderItem> getDiscreteOrderItems() {
        return discreteOrderItems;
    }

    @Override
    public void setDiscreteOrderItems(List<DiscreteOrderItem> discreteOrderItems) {
        this.discreteOrderItems = discreteOrderItems;
    }

    @Override
    public ProductBundle getProductBundle() {
        return productBundle;
    }

    @Override
    public void setProductBundle(ProductBundle productBundle) {
        this.productBundle = productBundle;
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
        return productBundle;
    }

    @Override
    public void setProduct(Product product) {
        this.productBundle = (ProductBundle) product;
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

    /** A bundle without its own price is priced as the sum of its parts. */
    @Override
    public Money getPrice() {
        if (salePrice != null || retailPrice != null) {
            return super.getPrice();
        }
        Money value = Amounts.money(null);
        for (DiscreteOrderItem item : getDiscreteOrderItems()) {
            value = value.add(item.getTotalPrice());
        }
        return value;
    }

    @Override
    public OrderItem copyTo(OrderItem target) {
        super.copyTo(target);
        BundleOrderItemImpl copy = (BundleOrderItemImpl) target;
        copy.sku = sku;
        copy.productBundle = productBundle;
        copy.baseRetailPrice = baseRetailPrice;
        copy.baseSalePrice = baseSalePrice;
        copy.skuOptionValue = skuOptionValue;
        return copy;
    }
}
