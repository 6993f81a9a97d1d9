// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;

@Entity
@Table(name = "DN_SKU_BUNDLE_ITEM")
public class SkuBundleItemImpl implements SkuBundleItem {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SKU_BUNDLE_ITEM_ID")
    protected Long id;

    @ManyToOne(targetEntity = ProductBundleImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_BUNDLE_ID")
    protected ProductBundle bundle;

    @ManyToOne(targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID")
    protected Sku sku;

    @Column(name = "QUANTITY")
    protected Integer quantity = 1;

    @Column(name = "ITEM_SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal itemSalePrice;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public ProductBundle getBundle() {
        return bundle;
    }

    @Override
    public void setBundle(ProductBundle bundle) {
        this.bundle = bundle;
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
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * The price set on the item, else the sale price of its sku.
     */
    @Override
    public Money getSalePrice() {
        if (itemSalePrice != null) {
            return new Money(itemSalePrice);
        }
        return sku == null ? null : sku.getSalePrice();
    }

    @Override
    public void setSalePrice(Money salePrice) {
        this.itemSalePrice = salePrice == null ? null : salePrice.getAmount();
    }
}
