// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;

@Entity
@Table(name = "DN_PRODUCT_BUNDLE")
public class ProductBundleImpl extends ProductImpl implements ProductBundle {

    private static final long serialVersionUID = 1L;

    @OneToMany(mappedBy = "bundle", targetEntity = SkuBundleItemImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    protected List<SkuBundleItem> skuBundleItems = new ArrayList<>();

    @Override
    public List<SkuBundleItem> getSkuBundleItems() {
        return skuBundleItems;
    }

    @Override
    public void setSkuBundleItems(List<SkuBundleItem> skuBundleItems) {
        this.skuBundleItems = skuBundleItems;
    }

    @Override
    public Money getBundleItemsRetailPrice() {
        Money total = Money.ZERO;
        for (SkuBundleItem item : skuBundleItems) {
            Money price = item.getSku().getRetailPrice();
            if (price != null) {
                total = total.add(price.multiply(item.getQuantity()));
            }
        }
        return total;
    }

    @Override
    public Money getBundleItemsSalePrice() {
        Money total = Money.ZERO;
        for (SkuBundleItem item : skuBundleItems) {
            Money price = item.getSalePrice();
            if (price != null) {
                total = total.add(price.multiply(item.getQuantity()));
            }
        }
        return total;
    }
}
