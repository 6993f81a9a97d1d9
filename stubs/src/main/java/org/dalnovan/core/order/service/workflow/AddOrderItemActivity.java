// Stand-in for the framework's cart workflow: written from how this code calls it.
package org.dalnovan.core.order.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.BundleOrderItemImpl;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItemImpl;
import org.dalnovan.core.order.domain.DynamicPriceDiscreteOrderItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemAttribute;
import org.dalnovan.core.order.domain.OrderItemAttributeImpl;
import org.dalnovan.core.order.service.exception.ItemNotFoundException;
import org.dalnovan.core.order.service.exception.RequiredAttributeNotProvidedException;

/**
 * Adds the requested item to the order: a discrete item for a sku, or a bundle item with one
 * discrete item per bundle part (the parts belong to the order through their bundle only); prices
 * come from the sku's price data (its dynamic price under the request's pricing considerations), a
 * bundle's from its parts, unless the request overrides them.
 */
@RegisterActivity(value = "blAddOrderItemActivity",
        activities = @RegisterActivity.Activity(processor = "addCartItem", priority = 3000))
public class AddOrderItemActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();
        if (request.getOrderItem() != null) {
            return context;
        }
        Order order = request.getOrder();
        CartOperationForm form = request.getItemRequest();
        Sku sku = form.getSkuId() == null ? null : catalogService.findSkuById(form.getSkuId());
        Product product = form.getProductId() == null ? null : catalogService.findProductById(form.getProductId());
        if (product == null && sku != null) {
            product = sku.getProduct();
        }
        if (sku == null && product != null) {
            sku = product.getDefaultSku();
        }
        if (sku == null) {
            throw new RequiredAttributeNotProvidedException("No sku to add for product " + form.getProductId() + " / sku " + form.getSkuId());
        }
        int quantity = form.getQuantity() == null || form.getQuantity() <= 0 ? 1 : form.getQuantity();

        OrderItem item;
        Money retailPrice;
        Money salePrice;
        if (product instanceof ProductBundle) {
            BundleOrderItem bundleItem = new BundleOrderItemImpl();
            bundleItem.setProductBundle((ProductBundle) product);
            bundleItem.setSku(sku);
            for (SkuBundleItem part : ((ProductBundle) product).getSkuBundleItems()) {
                DiscreteOrderItem child = new DiscreteOrderItemImpl();
                child.setSku(part.getSku());
                child.setProduct(part.getSku() == null ? null : part.getSku().getProduct());
                child.setCategory(child.getProduct() == null ? null : child.getProduct().getCategory());
                child.setSkuBundleItem(part);
                child.setBundleOrderItem(bundleItem);
                child.setName(part.getSku() == null ? product.getName() : part.getSku().getName());
                child.setQuantity(part.getQuantity() == null ? 1 : part.getQuantity());
                if (part.getSku() != null) {
                    child.setRetailPrice(part.getSku().getRetailPrice());
                    child.setBaseRetailPrice(part.getSku().getRetailPrice());
                }
                child.setSalePrice(part.getSalePrice());
                child.setBaseSalePrice(part.getSalePrice());
                Map<String, String> partAttributes = form.getBundleItemAttributes() == null ? null
                        : form.getBundleItemAttributes().get(part.getId());
                addAttributes(child, partAttributes);
                bundleItem.getDiscreteOrderItems().add(child);
            }
            bundleItem.setBaseRetailPrice(sku.getRetailPrice());
            bundleItem.setBaseSalePrice(sku.getSalePrice());
            retailPrice = ((ProductBundle) product).getBundleItemsRetailPrice();
            salePrice = ((ProductBundle) product).getBundleItemsSalePrice();
            item = bundleItem;
        } else {
            DynamicPriceDiscreteOrderItem discreteItem = new DiscreteOrderItemImpl();
            discreteItem.setSku(sku);
            discreteItem.setProduct(product);
            discreteItem.setBaseRetailPrice(sku.getRetailPrice());
            discreteItem.setBaseSalePrice(sku.getSalePrice());
            // the dynamic prices the item is priced at, kept on it for the order's view
            DynamicSkuPrices priceData = sku.getPriceData();
            discreteItem.setDynamicSkuPrices(priceData.isAdjusted() ? priceData : null);
            retailPrice = priceData.getRetailPrice();
            salePrice = priceData.getSalePrice();
            item = discreteItem;
        }
        item.setName(sku.getName() != null ? sku.getName() : product == null ? null : product.getName());
        item.setQuantity(quantity);
        item.setRetailPrice(form.getOverrideRetailPrice() != null ? form.getOverrideRetailPrice() : retailPrice);
        item.setSalePrice(form.getOverrideSalePrice() != null ? form.getOverrideSalePrice() : salePrice);
        if (form.getCategoryId() != null) {
            item.setCategory(catalogService.findCategoryById(form.getCategoryId()));
        } else if (product != null) {
            item.setCategory(product.getCategory());
        }
        addAttributes(item, form.getItemAttributes());
        if (form.getParentOrderItemId() != null) {
            OrderItem parent = null;
            for (OrderItem candidate : order.getOrderItems()) {
                if (form.getParentOrderItemId().equals(candidate.getId())) {
                    parent = candidate;
                }
            }
            if (parent == null) {
                throw new ItemNotFoundException("Parent order item (" + form.getParentOrderItemId() + ") not found in order (" + order.getId() + ")");
            }
            item.setParentOrderItem(parent);
            parent.getChildOrderItems().add(item);
        }
        order.addOrderItem(item);
        request.setOrderItem(item);
        request.setOrderItemQuantityDelta(quantity);
        return context;
    }

    protected void addAttributes(OrderItem item, Map<String, String> attributes) {
        if (attributes == null) {
            return;
        }
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            OrderItemAttribute attribute = new OrderItemAttributeImpl();
            attribute.setName(entry.getKey());
            attribute.setValue(entry.getValue());
            attribute.setOrderItem(item);
            item.getOrderItemAttributes().put(entry.getKey(), attribute);
        }
    }
}
