// Stand-in for the framework's inventory service: written from how this code calls it.
package org.dalnovan.core.inventory.service;

import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryFulfillImpl;
import io.lanrara.core.inventory.domain.InventoryImpl;
import io.lanrara.core.inventory.domain.InventoryReserveImpl;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blInventoryService")
public class InventoryServiceImpl implements ContextualInventoryService {

    protected static final String INVENTORY = InventoryImpl.class.getName();

    @PersistenceContext
    protected EntityManager em;

    /**
     * Keeps the reserves; it uses this service in turn, hence lazy.
     */
    @Lazy
    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    @Override
    public Inventory findInventory(Sku sku, Long locationId) {
        if (sku == null || locationId == null) {
            return null;
        }
        List<Inventory> result = em.createQuery("SELECT i FROM " + INVENTORY + " i WHERE i.sku.id = :skuId"
                + " AND i.location.id = :locationId AND (i.archived IS NULL OR i.archived = false) ORDER BY i.id", Inventory.class)
                .setParameter("skuId", sku.getId()).setParameter("locationId", locationId)
                .setMaxResults(1).getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<Inventory> findInventories(Sku sku) {
        return em.createQuery("SELECT i FROM " + INVENTORY + " i WHERE i.sku.id = :skuId"
                + " AND (i.archived IS NULL OR i.archived = false) ORDER BY i.id", Inventory.class)
                .setParameter("skuId", sku.getId()).getResultList();
    }

    @Override
    public Inventory create() {
        return new InventoryImpl();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Inventory save(Inventory inventory) {
        if (inventory.getId() == null) {
            em.persist(inventory);
            return inventory;
        }
        return em.merge(inventory);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public List<Inventory> saveInventories(List<Inventory> inventories) {
        List<Inventory> result = new ArrayList<>();
        for (Inventory inventory : inventories) {
            result.add(save(inventory));
        }
        return result;
    }

    @Override
    public Integer getTotalAvailableQuantity(Long skuId, Long locationId, FulfillmentType fulfillmentType, boolean includeReserved) {
        int total = 0;
        for (Inventory inventory : inventoriesFor(skuId, locationId, fulfillmentType)) {
            total += includeReserved ? nullToZero(inventory.getQuantity()) : nullToZero(inventory.getOrderableQuantity());
        }
        return total;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void archiveInventories(Location location, boolean archived) {
        List<Inventory> inventories = em.createQuery("SELECT i FROM " + INVENTORY + " i WHERE i.location.id = :locationId",
                Inventory.class).setParameter("locationId", location.getId()).getResultList();
        for (Inventory inventory : inventories) {
            inventory.setArchived(archived);
            em.merge(inventory);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteInventoryPermanently(Location location) {
        for (String held : new String[] { InventoryReserveImpl.class.getName(), InventoryFulfillImpl.class.getName() }) {
            em.createQuery("DELETE FROM " + held + " r WHERE r.inventory.id IN"
                    + " (SELECT i.id FROM " + INVENTORY + " i WHERE i.location.id = :locationId)")
                    .setParameter("locationId", location.getId()).executeUpdate();
        }
        em.createQuery("DELETE FROM " + INVENTORY + " i WHERE i.location.id = :locationId")
                .setParameter("locationId", location.getId()).executeUpdate();
    }

    @Override
    public boolean checkBasicAvailability(Sku sku) {
        return sku != null && sku.isActive() && !InventoryType.UNAVAILABLE.equals(sku.getInventoryType());
    }

    @Override
    public boolean isAvailable(Sku sku, int quantity, InventoryActivityState<?> context) {
        if (!checkBasicAvailability(sku)) {
            return false;
        }
        if (!InventoryType.CHECK_QUANTITY.equals(sku.getInventoryType())) {
            return true;
        }
        Long locationId = context == null ? null : context.getLocationId();
        FulfillmentType fulfillmentType = context == null ? null : context.getFulfillmentType();
        // a cart's check names the group's location and type on the form it is made for
        if (context != null && context.getEntity() instanceof CartOperationForm) {
            locationId = ((CartOperationForm) context.getEntity()).getLocationId();
            fulfillmentType = ((CartOperationForm) context.getEntity()).getFulfillmentType();
        }
        return getTotalAvailableQuantity(sku.getId(), locationId, fulfillmentType, false) >= quantity;
    }

    @Override
    public Map<Sku, RequestInventoryDTO> retrieveQuantitiesAvailable(List<Sku> skus, InventoryActivityState<?> context) {
        Long locationId = context == null ? null : context.getLocationId();
        FulfillmentType fulfillmentType = context == null ? null : context.getFulfillmentType();
        Map<Sku, RequestInventoryDTO> result = new LinkedHashMap<>();
        for (Sku sku : skus) {
            if (sku == null) {
                continue;
            }
            RequestInventoryDTO dto = new RequestInventoryDTO(sku);
            for (Inventory inventory : inventoriesFor(sku.getId(), locationId, fulfillmentType)) {
                Long inventoryLocationId = inventory.getLocation().getId();
                dto.inventory(new InventoryItem<RequestInventoryDTO>(dto)
                        .skuId(sku.getId())
                        .locationId(inventoryLocationId)
                        .pickupLocationId(FulfillmentType.PHYSICAL_PICKUP.equals(fulfillmentType) ? inventoryLocationId : null)
                        .fulfillmentType(fulfillmentType != null ? fulfillmentType : inventory.getLocation().getFulfillmentType())
                        .quantity(nullToZero(inventory.getOrderableQuantity())));
            }
            result.put(sku, dto);
        }
        return result;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
    public void cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<?> context)
            throws InventoryUnavailableException {
        inventoryManageService.cancelReserveInventory(skuQuantities);
    }

    /**
     * The unarchived inventories of the sku, at the location when given, else at the unarchived
     * locations serving the fulfillment type (a pickup-or-ship location serves both) when given.
     */
    protected List<Inventory> inventoriesFor(Long skuId, Long locationId, FulfillmentType fulfillmentType) {
        StringBuilder jpql = new StringBuilder("SELECT i FROM ").append(INVENTORY)
                .append(" i WHERE i.sku.id = :skuId AND (i.archived IS NULL OR i.archived = false)");
        if (locationId != null) {
            jpql.append(" AND i.location.id = :locationId");
        }
        jpql.append(" ORDER BY i.id");
        javax.persistence.TypedQuery<Inventory> query = em.createQuery(jpql.toString(), Inventory.class).setParameter("skuId", skuId);
        if (locationId != null) {
            query.setParameter("locationId", locationId);
        }
        List<Inventory> result = new ArrayList<>();
        for (Inventory inventory : query.getResultList()) {
            if (locationId != null || fulfillmentType == null || serves(inventory.getLocation(), fulfillmentType)) {
                result.add(inventory);
            }
        }
        return result;
    }

    protected boolean serves(Location location, FulfillmentType fulfillmentType) {
        FulfillmentType type = location.getFulfillmentType();
        if (type == null || type.equals(fulfillmentType)) {
            return true;
        }
        return FulfillmentType.PHYSICAL_PICKUP_OR_SHIP.equals(type)
                && (FulfillmentType.PHYSICAL_PICKUP.equals(fulfillmentType) || FulfillmentType.PHYSICAL_SHIP.equals(fulfillmentType));
    }

    protected static int nullToZero(Integer value) {
        return value == null ? 0 : value;
    }
}
