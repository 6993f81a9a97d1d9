// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemImpl;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Plain JPA order item service.
 */
@Service("blOrderItemService")
public class OrderItemServiceImpl implements OrderItemService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public OrderItem readOrderItemById(Long orderItemId) {
        return orderItemId == null ? null : em.find(OrderItemImpl.class, orderItemId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void delete(OrderItem orderItem) {
        OrderItem managed = em.contains(orderItem) ? orderItem : readOrderItemById(orderItem.getId());
        if (managed != null) {
            if (managed.getOrder() != null) {
                managed.getOrder().getOrderItems().remove(managed);
            }
            em.remove(managed);
        }
    }

    @Override
    public Sku getValidSkuFromOrderItem(OrderItem orderItem) {
        return orderItem instanceof SkuAccessor ? ((SkuAccessor) orderItem).getSku() : null;
    }

    @Override
    public Product getValidProductFromOrderItem(OrderItem orderItem) {
        return orderItem instanceof SkuAccessor ? ((SkuAccessor) orderItem).getProduct() : null;
    }

    @Override
    public CartOperationForm buildOrderItemRequestDTOFromOrderItem(OrderItem orderItem) {
        CartOperationForm form = new CartOperationForm();
        form.withOrderItemId(orderItem.getId());
        form.withQuantity(orderItem.getQuantity());
        if (orderItem.getOrder() != null) {
            form.withOrderId(orderItem.getOrder().getId());
        }
        if (orderItem.getCategory() != null) {
            form.withCategoryId(orderItem.getCategory().getId());
        }
        Sku sku = getValidSkuFromOrderItem(orderItem);
        if (sku != null) {
            form.withSkuId(sku.getId());
        }
        Product product = getValidProductFromOrderItem(orderItem);
        if (product != null) {
            form.withProductId(product.getId());
        }
        form.withItemAttributes(new HashMap<>(orderItem.getOrderItemAttributeValues()));
        if (orderItem.getParentOrderItem() != null) {
            form.withParentOrderItemId(orderItem.getParentOrderItem().getId());
        }
        if (orderItem instanceof BundleOrderItem) {
            Map<Long, Map<String, String>> bundleAttributes = new HashMap<>();
            for (DiscreteOrderItem child : ((BundleOrderItem) orderItem).getDiscreteOrderItems()) {
                if (child.getSkuBundleItem() != null) {
                    bundleAttributes.put(child.getSkuBundleItem().getId(), new HashMap<>(child.getOrderItemAttributeValues()));
                }
            }
            form.setBundleItemAttributes(bundleAttributes);
        }
        List<CartOperationForm> children = new ArrayList<>();
        for (OrderItem child : orderItem.getChildOrderItems()) {
            children.add(buildOrderItemRequestDTOFromOrderItem(child));
        }
        form.withChildOrderItems(children);
        FulfillmentGroup fg = findFulfillmentGroup(orderItem);
        if (fg != null) {
            if (fg.getType() != null) {
                form.withFulfillmentType(fg.getType());
            }
            // an item split over several groups names no location: its quantity is found over the locations again
            if (fg.getFulfillmentGroupItems().stream().anyMatch(fgi -> orderItem.equals(fgi.getOrderItem()) && fgi.getQuantity() == orderItem.getQuantity())) {
                form.withLocationId(fg.getLocationId());
            }
            form.withDesignated(fg.isDesignated());
            form.withDesignatedDate(fg.getDesignatedDate());
            form.setReservePickup(fg.isReservePickup());
        }
        return form;
    }

    /** The first fulfillment group of the item's order that holds the item. */
    protected FulfillmentGroup findFulfillmentGroup(OrderItem orderItem) {
        if (orderItem.getOrder() == null) {
            return null;
        }
        for (FulfillmentGroup fg : orderItem.getOrder().getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                if (fgi.getOrderItem() != null && fgi.getOrderItem().equals(orderItem)) {
                    return fg;
                }
            }
        }
        return null;
    }

    @Override
    public OrderItemDTO getOrderItemDTO(OrderItem orderItem) {
        FulfillmentGroupItem first = null;
        Money ordered = new Money(BigDecimal.ZERO);
        Money remain = new Money(BigDecimal.ZERO);
        int remainQuantity = 0;
        if (orderItem.getOrder() != null) {
            for (FulfillmentGroup fg : orderItem.getOrder().getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    if (orderItem.equals(fgi.getOrderItem())) {
                        if (first == null) {
                            first = fgi;
                        }
                        ordered = ordered.add(fgi.getTotalItemAmount());
                        remainQuantity += fgi.getRemainQuantity();
                        if (fgi.getQuantity() > 0) {
                            remain = remain.add(fgi.getTotalItemAmount().multiply(fgi.getRemainQuantity()).divide(fgi.getQuantity()));
                        }
                    }
                }
            }
        }
        OrderItemDTO dto = new OrderItemDTO(orderItem.getId(), first == null ? null : first.getId());
        dto.withName(orderItem.getName());
        dto.withPrices(orderItem.getRetailPrice(), orderItem.getSalePrice(), ordered, orderItem.getQuantity(), remain, remainQuantity);
        Sku sku = getValidSkuFromOrderItem(orderItem);
        if (sku != null) {
            dto.withSkuId(sku.getId());
        }
        Product product = getValidProductFromOrderItem(orderItem);
        if (product != null) {
            dto.withProductId(product.getId());
        }
        if (orderItem instanceof SkuAccessor) {
            dto.withSkuOptionValue(((SkuAccessor) orderItem).getSkuOptionValue());
        }
        return dto;
    }
}
