// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.call.FulfillmentGroupItemRequest;
import org.dalnovan.core.order.service.call.FulfillmentGroupRequest;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Plain JPA fulfillment group service.
 */
@Service("blFulfillmentGroupService")
public class FulfillmentGroupServiceImpl implements FulfillmentGroupService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Lazy
    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;

    @Override
    public FulfillmentGroup createEmptyFulfillmentGroup() {
        return em.create(FulfillmentGroup.class);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public FulfillmentGroup save(FulfillmentGroup fulfillmentGroup) {
        return em.save(fulfillmentGroup, true);
    }

    @Override
    public FulfillmentGroup findFulfillmentGroupById(Long fulfillmentGroupId) {
        return fulfillmentGroupId == null ? null : em.find(FulfillmentGroupImpl.class, fulfillmentGroupId);
    }

    @Override
    public FulfillmentGroupItem findFulfillmentGroupItemById(Long fulfillmentGroupItemId) {
        return fulfillmentGroupItemId == null ? null : em.find(FulfillmentGroupItemImpl.class, fulfillmentGroupItemId);
    }

    @Override
    public FulfillmentGroupItem findLatestAvailableFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem) {
        // Every version of an item keeps the original's id as its cloned id; the newest version
        // outside the temporary orders of refund estimates is the latest.
        TypedQuery<FulfillmentGroupItemImpl> query = em.createQuery("SELECT fgi FROM " + FulfillmentGroupItemImpl.class.getName()
                + " fgi WHERE fgi.clonedId = :clonedId AND (fgi.fulfillmentGroup.order.status IS NULL"
                + " OR fgi.fulfillmentGroup.order.status <> :temporary) ORDER BY fgi.id DESC", FulfillmentGroupItemImpl.class);
        query.setParameter("clonedId", fulfillmentGroupItem.getClonedId());
        query.setParameter("temporary", OrderStatusType.TEMPORARY.getType());
        List<FulfillmentGroupItemImpl> versions = query.getResultList();
        return versions.isEmpty() ? fulfillmentGroupItem : versions.get(0);
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsForOrderItem(Long orderItemId) {
        TypedQuery<FulfillmentGroupItemDetail> query = em.createQuery("SELECT d FROM " + FulfillmentGroupItemDetailImpl.class.getName()
                + " d WHERE d.fulfillmentGroupItem.orderItem.id = :orderItemId ORDER BY d.id", FulfillmentGroupItemDetail.class);
        query.setParameter("orderItemId", orderItemId);
        return query.getResultList();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order addFulfillmentGroupToOrder(FulfillmentGroupRequest request, boolean priceOrder) throws PricingException {
        Order order = request.getOrder();
        FulfillmentGroup fg = createEmptyFulfillmentGroup();
        fg.setOrder(order);
        FulfillmentType type = request.getFulfillmentType() == null ? FulfillmentType.PHYSICAL_SHIP : request.getFulfillmentType();
        fg.setType(type);
        fg.setAddress(request.getAddress());
        fg.setLocation(request.getLocation());
        fg.setFulfillmentOption(request.getOption() != null ? request.getOption() : fulfillmentOptionService.getDefaultFulfillmentOption(type));
        order.getFulfillmentGroups().add(fg);
        for (FulfillmentGroupItemRequest itemRequest : request.getFulfillmentGroupItemRequests()) {
            itemRequest.setFulfillmentGroup(fg);
            itemRequest.setOrder(order);
            addItem(itemRequest);
        }
        return orderService.save(order, priceOrder);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order addItemToFulfillmentGroup(FulfillmentGroupItemRequest request, boolean priceOrder) throws PricingException {
        Order order = request.getOrder();
        if (request.getFulfillmentGroup() == null) {
            FulfillmentGroupRequest fgRequest = new FulfillmentGroupRequest();
            fgRequest.setOrder(order);
            fgRequest.getFulfillmentGroupItemRequests().add(request);
            return addFulfillmentGroupToOrder(fgRequest, priceOrder);
        }
        addItem(request);
        return orderService.save(order, priceOrder);
    }

    /** Moves the requested quantity of the item into the request's group. */
    protected void addItem(FulfillmentGroupItemRequest request) {
        FulfillmentGroup target = request.getFulfillmentGroup();
        OrderItem orderItem = request.getOrderItem();
        int quantity = request.getQuantity() > 0 ? request.getQuantity() : orderItem.getQuantity();
        // The item leaves the groups it was in before.
        for (FulfillmentGroup fg : new ArrayList<>(request.getOrder().getFulfillmentGroups())) {
            if (fg == target) {
                continue;
            }
            fg.getFulfillmentGroupItems().removeIf(fgi -> orderItem.equals(fgi.getOrderItem()));
            if (fg.getFulfillmentGroupItems().isEmpty()) {
                request.getOrder().getFulfillmentGroups().remove(fg);
            }
        }
        for (FulfillmentGroupItem fgi : target.getFulfillmentGroupItems()) {
            if (orderItem.equals(fgi.getOrderItem())) {
                fgi.setQuantity(quantity);
                return;
            }
        }
        FulfillmentGroupItem fgi = new FulfillmentGroupItemImpl();
        fgi.setOrderItem(orderItem);
        fgi.setQuantity(quantity);
        target.addFulfillmentGroupItem(fgi);
    }

    @Override
    public void removeOrderItemFromFullfillmentGroups(Order order, OrderItem orderItem) {
        Iterator<FulfillmentGroup> groups = order.getFulfillmentGroups().iterator();
        while (groups.hasNext()) {
            FulfillmentGroup fg = groups.next();
            fg.getFulfillmentGroupItems().removeIf(fgi -> orderItem.equals(fgi.getOrderItem())
                    || (fgi.getOrderItem() != null && orderItem.equals(fgi.getOrderItem().getParentOrderItem()))
                    || (fgi.getOrderItem() instanceof DiscreteOrderItem && orderItem.equals(((DiscreteOrderItem) fgi.getOrderItem()).getBundleOrderItem())));
            if (fg.getFulfillmentGroupItems().isEmpty()) {
                groups.remove();
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeEmptyFulfillmentGroupItems(Order order) {
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            fg.getFulfillmentGroupItems().removeIf(fgi -> fgi.getQuantity() <= 0);
        }
    }
}
