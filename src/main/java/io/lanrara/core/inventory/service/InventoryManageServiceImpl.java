/*
 * Manages stock held for orders: it reserves, fulfills, cancels, adjusts and transfers inventory,
 * and writes history records for fulfills and adjustments. Each InventoryItem is resolved to an
 * Inventory by sku and location id through the platform InventoryService. Reserve, fulfill and
 * history records go through the module DAO. Reserve and cancel calls write the saved reserve id
 * back onto the item, so a later call can find that exact reserve by id. Most write methods run in
 * a transaction on "rcmTransactionManager" that rolls back on InventoryUnavailableException.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.dao.InventoryManageDao;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryFulfill;
import io.lanrara.core.inventory.domain.InventoryHistory;
import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.InventoryTransferItem;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.FulfillType;
import io.lanrara.core.inventory.service.type.InventoryManageType;
import io.lanrara.core.inventory.service.type.OperationType;
import io.lanrara.core.location.domain.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInventoryManageService")
public class InventoryManageServiceImpl implements InventoryManageService {

    /**
     * Module DAO that creates, finds, saves and archives reserves, fulfill records and history
     * rows; every reserve and fulfill write in this class goes through it.
     */
    @Resource(name = "rcmInventoryManageDao")
    protected InventoryManageDao inventoryManageDao;

    /**
     * Platform inventory service; findInventory(sku, locationId) is the only way this class
     * resolves an Inventory, and callers here treat a null result as no stock at that location.
     */
    @Resource(name = "blInventoryService")
    protected InventoryService inventoryService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public InventoryReserve findInventoryReserveById(Long id) {
        return inventoryManageDao.findInventoryReserveById(id);
    }

    @Override
    public InventoryReserve create() {
        return inventoryManageDao.create();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public InventoryReserve save(InventoryReserve inventoryReserve) {
        return inventoryManageDao.save(inventoryReserve);
    }

    @Override
    public InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        return inventoryManageDao.findInventoryReserveByFulfillmentGroupItemId(fulfillmentGroupItemId);
    }

    /**
     * Declared to throw Exception, so the reserve rollback loop below wraps each call in its own
     * try/catch.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void archive(Long reserveId) throws Exception {
        inventoryManageDao.archiveInventoryReserve(reserveId);
    }

    @Override
    public List<InventoryReserve> getInventoryReserveByFulfillmentGroupItemIds(List<Long> fulfillmentGroupItemIds) {
        return inventoryManageDao.getInventoryReserveByFulfillmentGroupItems(fulfillmentGroupItemIds);
    }

    /**
     * For each reserve of the given items, it lowers the inventory by the reserved quantity, saves
     * a FULFILLED record linked to the group item, archives the reserve, saves the inventory and
     * logs a FULFILLED history row. A null or empty id list, or ids with no reserves, changes
     * nothing.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
    public void fulfillInventory(List<Long> fulfillmentGroupItemIds) throws InventoryUnavailableException {
        if(CollectionUtils.isNotEmpty(fulfillmentGroupItemIds)) {
            List<InventoryReserve> reserves = getInventoryReserveByFulfillmentGroupItemIds(fulfillmentGroupItemIds);
            if(CollectionUtils.isNotEmpty(reserves)) {
                for(InventoryReserve reserve : reserves) {
                    Long fulfillmentGroupItemId = reserve.getFulfillmentGroupItemId();
                    FulfillmentGroupItem item = fulfillmentGroupService.findFulfillmentGroupItemById(fulfillmentGroupItemId);

                    int requestedQuantity = reserve.getQuantity();
                    Inventory inventory = reserve.getInventory();
                    // Read before changeQuantity, so the history row keeps the stock level as it
                    // was before this fulfill.
                    int previousQuantity = inventory.getQuantity();
                    int changedQuantity = inventory.changeQuantity(OperationType.DECREASE, requestedQuantity);

                    InventoryFulfill fulfill = inventoryManageDao.createInventoryFulfill();
                    fulfill.setFulfillmentGroupItem(item);
                    fulfill.setFulfillType(FulfillType.FULFILLED.getType());
                    fulfill.setInventory(inventory);
                    fulfill.setQuantity(requestedQuantity);
                    // Reassigned to the saved record so its id exists when it is passed as the
                    // requested service id in the history row.
                    fulfill = inventoryManageDao.saveInventoryFulfill(fulfill);

                    inventoryManageDao.archiveInventoryReserve(reserve.getId());
                    inventoryService.save(inventory);

                    createInventoryHistory(InventoryManageType.FULFILLED, inventory.getId(), fulfill.getId(), requestedQuantity, previousQuantity, changedQuantity);
                }
            }
        }
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
    public void deliverInventory(List<Long> targetedFulfillmentGroupItemIds) throws InventoryUnavailableException {
        // A null or empty list skips the DAO call entirely.
        if(CollectionUtils.isNotEmpty(targetedFulfillmentGroupItemIds)) {
            inventoryManageDao.deliverInventory(targetedFulfillmentGroupItemIds);
        }
    }

    /**
     * Any exception while building or saving the row is caught and printed, so a failed history
     * write never reaches callers such as fulfillInventory or adjustInventory.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public void createInventoryHistory(InventoryManageType inventoryManageType, Long inventoryId, Long requestedServiceId, Integer requestedQuantity, Integer previousQuantity, Integer changedQuantity) {
        try {
            InventoryHistory history = inventoryManageDao.createInventoryHistory();
            history.setInventoryId(inventoryId);
            history.setInventoryManageType(inventoryManageType);
            history.setRequestedQuantity(requestedQuantity);
            history.setRequestedServiceId(requestedServiceId);
            history.setPreviousQuantity(previousQuantity);
            history.setChangedQuantity(changedQuantity);

            inventoryManageDao.saveHistory(history);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected List<InventoryFulfill> getInventoryFulfills(List<Long> targetedFulfillmentGroupItemIds) {
        return inventoryManageDao.getInventoryFulfills(targetedFulfillmentGroupItemIds);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
    public void reserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException {
        // Shared by every entry and item of this call, so if a later item fails, the reserves
        // already saved earlier in the same call are archived before the exception is thrown.
        List<Long> handledReserveIds = new ArrayList<>();
        for(Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet()) {
            Sku sku = entry.getKey();
            RequestInventoryDTO dto = entry.getValue();
            for(InventoryItem item : dto.getInventories()) {
                reserveInventory(sku, item, handledReserveIds);
            }
        }
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
    public void adjustInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException {
        for(Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet()) {
            Sku sku = entry.getKey();
            RequestInventoryDTO dto = entry.getValue();
            for(InventoryItem item : dto.getInventories()) {
                adjustInventory(sku, item);
            }
        }
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
    public void cancelReserveInventory(Long orderId) throws InventoryUnavailableException {
        // Archives every reserve of the order in one DAO call, whatever its sku or location.
        inventoryManageDao.archiveInventoryReserveByOrderId(orderId);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
    public void cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException {
        for(Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet()) {
            Sku sku = entry.getKey();
            // Only skus with the CHECK_QUANTITY inventory type have reserves released; entries of
            // other types are skipped without error.
            if(sku.getInventoryType().equals(InventoryType.CHECK_QUANTITY)) {
                RequestInventoryDTO dto = entry.getValue();
                for(InventoryItem item : dto.getInventories()) {
                    InventoryReserve reserve = getInventoryReserve(sku, item);
                    if(reserve != null) {
                        // A cancel of part of the reserved units frees only those units; the rest
                        // stays held. Without a quantity, or for all of it, the reserve goes.
                        if(item.getQuantity() != null && item.getQuantity() < reserve.getQuantity()) {
                            // Example: reserve of 5, cancel of 2 gives a reserve of 3 that stays
                            // active; a cancel of 5 or more archives it.
                            reserve.setQuantity(reserve.getQuantity() - item.getQuantity());
                        } else {
                            reserve.setActive(false);
                            reserve.setArchived(true);
                        }
                        reserve = save(reserve);
                        // The id goes back onto the item so revertCancelReserveInventory can find
                        // this reserve by id, even once it is archived.
                        item.inventoryReserveId(reserve.getId());
                    }
                }
            }
        }
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
    public void revertCancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException {
        for(Map.Entry<Sku, RequestInventoryDTO> entry : skuQuantities.entrySet()) {
            Sku sku = entry.getKey();
            RequestInventoryDTO dto = entry.getValue();
            for(InventoryItem item : dto.getInventories()) {
                InventoryReserve reserve = getInventoryReserve(sku, item);
                if(reserve != null) {
                    // A reserve still active was cancelled in part: the freed units are held again.
                    if(reserve.isActive()) {
                        // Example: 5 reserved, 2 cancelled leaves 3 active; revert adds 2 back to
                        // 5. The item quantity is unboxed here, so it must be set whenever the
                        // reserve is still active.
                        reserve.setQuantity(reserve.getQuantity() + item.getQuantity());
                    }
                    // A fully cancelled reserve comes back with the quantity it had when archived.
                    reserve.setActive(true);
                    reserve.setArchived(false);
                    reserve = save(reserve);
                    item.inventoryReserveId(reserve.getId());
                }
            }
        }
    }

    @Override
    public void transferInventory(InventoryTransfer transfer) throws InventoryUnavailableException {
        // Moves each item's quantity from the source location's inventory to the target location's inventory
        Location sourceLocation = transfer.getSourceLocation();
        Location targetLocation = transfer.getTargetLocation();

        // Source and target inventories of every item are collected here and saved together in one
        // call after the loop.
        List<Inventory> inventories = new ArrayList<>();
        for(InventoryTransferItem item : transfer.getInventoryTransferItems()) {
            Sku sku = item.getSku();
            int quantity = item.getQuantity();
            Inventory inventory = inventoryService.findInventory(sku, sourceLocation.getId());
            inventory.changeQuantity(OperationType.DECREASE, quantity);

            Inventory targetInventory = inventoryService.findInventory(sku, targetLocation.getId());
            // No inventory exists at the target for this sku, so a new one is made with the moved
            // quantity as its whole stock; for example, moving 4 units creates a record of 4.
            if(targetInventory == null) {
                targetInventory = inventoryService.create();
                targetInventory.setQuantity(quantity);
                targetInventory.setLocation(targetLocation);
                targetInventory.setSku(sku);
            } else {
                targetInventory.changeQuantity(OperationType.INCREASE, quantity);
            }

            inventories.add(inventory);
            inventories.add(targetInventory);
        }
        inventoryService.saveInventories(inventories);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryUnavailableException.class)
    public void arrangeInventoryByOrderId(Long orderId) throws InventoryUnavailableException {
        List<InventoryReserve> inventories = inventoryManageDao.getInventoryReserveByOrderId(orderId);
        Order order = orderService.findOrderById(orderId);

        List<FulfillmentGroupItem> fgis = order.getFulfillmentGroupItems();
        // Only ids assigned during this call are tracked; group items already linked to reserves
        // in earlier calls are not excluded.
        List<Long> assignedItemIds = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(inventories)) {
            for(InventoryReserve reserve : inventories) {
                if(reserve.getFulfillmentGroupItemId() == null) {
                    // The loop stops at the first matching item not already assigned to another
                    // reserve in this call, so identical items are spread across the reserves.
                    for(FulfillmentGroupItem fgi : fgis) {
                        boolean sameItem = checkAllocatedFulfillmentGroupItem(fgi, reserve);
                        if(sameItem && !assignedItemIds.contains(fgi.getId())) {
                            reserve.setFulfillmentGroupItemId(fgi.getId());
                            save(reserve);
                            assignedItemIds.add(fgi.getId());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A reserve matches a group item only when it is active, has the same sku id and the same
     * quantity, and its inventory location equals the group's location id. The order item is cast
     * to SkuAccessor to reach its sku.
     */
    private boolean checkAllocatedFulfillmentGroupItem(FulfillmentGroupItem fgi, InventoryReserve reserve) {
        if(!reserve.isActive()) {
            return false;
        }
        Long skuId = reserve.getInventory().getSku().getId();
        Sku sku = ((SkuAccessor)fgi.getOrderItem()).getSku();

        return skuId.equals(sku.getId())
                && fgi.getQuantity() == reserve.getQuantity().intValue()
                && fgi.getFulfillmentGroup().getLocationId().equals(reserve.getInventory().getLocation().getId());
    }

    /**
     * Reserves one item. With a reserve id, that reserve is reactivated without any quantity
     * check. Without one, the requested quantity is checked against orderable stock, any reserve
     * already on the group item is examined, and a new unconfirmed reserve is built. A null
     * reserve at the end archives everything handled so far in the outer call and throws.
     */
    protected void reserveInventory(Sku sku, InventoryItem item, List<Long> handledReserveIds) throws InventoryUnavailableException {
        Inventory inventory = inventoryService.findInventory(sku, item.getLocationId());
        if(inventory == null) {
            throw new InventoryUnavailableException("Not Available Inventory", sku.getId(), item.getLocationId(), item.getFulfillmentType(), item.getQuantity());
        }
        InventoryReserve reserve;
        if(item.getInventoryReserveId() != null) {
            reserve = findInventoryReserveById(item.getInventoryReserveId());
            reserve.setActive(true);
            reserve.setArchived(false);
        } else {
            Integer quantity = item.getQuantity();
            // Example: orderable 3, requested 5 throws before any reserve is looked up or changed.
            if(inventory.getOrderableQuantity() < quantity) {
                throw new InventoryUnavailableException(
                "Not enough quantity. Request quantity is " + quantity + " and inventory orderable quantity is " + inventory.getOrderableQuantity() + ". Requested InventoryItem is " + item.toString());
            }
            // An active reserve with the same quantity, sku and location is not created again
            reserve = findInventoryReserveByFulfillmentGroupItemId(item.getFulfillmentGroupItemId());
            boolean doCreate = true;
            // An active reserve with the same quantity, sku and location sets reserve to null,
            // which leads to the failure branch below. One that differs is flagged inactive and
            // archived before the variable is replaced by a new reserve.
            if(reserve != null && reserve.isActive()) {
                if(reserve.getQuantity().equals(item.getQuantity())
                        && reserve.getInventory().getSku().getId().equals(item.getSkuId())
                    && reserve.getInventory().getLocation().getId().equals(item.getLocationId())) {
                    reserve = null;
                    doCreate = false;
                } else {
                    reserve.setActive(false);
                    reserve.setArchived(true);
                }
            }

            if(doCreate) {
                reserve = create();
                // New reserves start unconfirmed and take the order and group item ids from the
                // request item.
                reserve.setConfirmed(false);
                reserve.setFulfillmentGroupItemId(item.getFulfillmentGroupItemId());
                reserve.setQuantity(item.getQuantity());
                reserve.setOrderId(item.getOrderId());
                reserve.setInventory(inventory);
            }
        }

        // A saved reserve's id is written back to the item and recorded for possible rollback by
        // later items in the same call.
        if (reserve != null) {
            reserve = save(reserve);
            item.inventoryReserveId(reserve.getId());
            handledReserveIds.add(reserve.getId());
        } else {
            // Each archive is tried on its own, so one failure is printed and the rest are still
            // archived; the exception that follows also triggers the transaction rollback.
            for(Long reserveId :  CollectionUtils.emptyIfNull(handledReserveIds)) {
                try {
                    archive(reserveId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            throw new InventoryUnavailableException("Not handled reserve inventory. To reserve item was " + item.toString());
        }
    }

    /**
     * Overwrites the stock level with the requested quantity and logs an ADJUST history row with
     * no requested service id.
     */
    protected void adjustInventory(Sku sku, InventoryItem item) throws InventoryUnavailableException {
        Inventory inventory = inventoryService.findInventory(sku, item.getLocationId());
        if(inventory == null) {
            throw new InventoryUnavailableException("Not Available Inventory", sku.getId(), item.getLocationId(), item.getFulfillmentType(), item.getQuantity());
        }

        int requestedQuantity = item.getQuantity();
        int previousQuantity = inventory.getQuantity();
        // Example: stock 10, requested 7 gives a change of -3; requested 12 gives +2.
        int changedQuantity = requestedQuantity - previousQuantity;

        inventory.setQuantity(requestedQuantity);
        inventoryService.save(inventory);

        createInventoryHistory(InventoryManageType.ADJUST, inventory.getId(), null, requestedQuantity, previousQuantity, changedQuantity);
    }

    /**
     * Finds the reserve an item refers to: by reserve id first, otherwise by fulfillment group
     * item id, otherwise null. It throws when the sku has no inventory at the item's location,
     * even though the lookup itself does not use that inventory.
     */
    private InventoryReserve getInventoryReserve(Sku sku, InventoryItem item) throws InventoryUnavailableException {
        Inventory inventory = inventoryService.findInventory(sku, item.getLocationId());
        if(inventory == null) {
            throw new InventoryUnavailableException("Not Available Inventory", sku.getId(), item.getLocationId(), item.getFulfillmentType(), item.getQuantity());
        }
        InventoryReserve reserve;
        if(item.getInventoryReserveId() == null) {
            if(item.getFulfillmentGroupItemId() != null) {
                reserve = findInventoryReserveByFulfillmentGroupItemId(item.getFulfillmentGroupItemId());
            } else {
                reserve = null;
            }
        } else {
            reserve = findInventoryReserveById(item.getInventoryReserveId());
        }

        return reserve;
    }

}
