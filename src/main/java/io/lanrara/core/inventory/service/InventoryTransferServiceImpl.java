/*
 * Creates inventory transfers between two associated locations and moves them through their
 * statuses. Both creation paths meet in the protected createInventoryTransfer: it validates the
 * request, resolves the locations, checks each SKU's orderable stock at the source, builds the
 * items and saves them, with extension hooks running before and after. The status methods share
 * modifyStatus, which saves the new status and then notifies the extension hooks. Only
 * completeInventoryTransfer changes stock, through inventoryManageService.transferInventory.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.dao.InventoryTransferDao;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.InventoryTransferItem;
import io.lanrara.core.inventory.domain.dto.InventoryTransferDTO;
import io.lanrara.core.inventory.domain.dto.InventoryTransferItemDTO;
import io.lanrara.core.inventory.service.exception.InventoryTransferException;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.exception.type.InventoryTransferErrorType;
import io.lanrara.core.inventory.service.extension.InventoryTransferServiceExtensionHandler;
import io.lanrara.core.inventory.service.extension.InventoryTransferServiceExtensionManager;
import io.lanrara.core.inventory.service.type.InventoryTransferCauseType;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.inventory.service.type.InventoryTransferType;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.domain.FulfillmentTransfer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInventoryTransferService")
public class InventoryTransferServiceImpl implements InventoryTransferService {

    @Resource(name = "rcmInventoryTransferDao")
    protected InventoryTransferDao inventoryTransferDao;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blInventoryService")
    protected InventoryService inventoryService;

    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    /**
     * The proxy is cast to InventoryTransferServiceExtensionHandler at each use, and its hooks run
     * before and after creation and after every status change.
     */
    @Resource(name = "rcmInventoryTransferServiceExtensionManager")
    protected InventoryTransferServiceExtensionManager extensionManager;

    /**
     * Delegates straight to the DAO with no transaction or validation of its own.
     */
    @Override
    public InventoryTransfer findInventoryTransferById(Long id) {
        return inventoryTransferDao.findInventoryTransferById(id);
    }

    /**
     * Shared body of both creation paths; it declares no transaction of its own, so it runs inside
     * the caller's transaction. A null inventoryTransfer gets a plain INVENTORY_TRANSFER entity,
     * while a non-null one, such as a fulfillment transfer, is filled in as given. Any exception
     * thrown here leaves the transfer unsaved by this method.
     */
    protected InventoryTransfer createInventoryTransfer(InventoryTransfer inventoryTransfer, InventoryTransferDTO inventoryTransferDTO) throws InventoryTransferException {
        if (inventoryTransferDTO == null || !inventoryTransferDTO.validate()) {
            throw new InventoryTransferException(InventoryTransferErrorType.INVALID_REQUEST);
        }
        if (inventoryTransfer == null) {
            inventoryTransfer = inventoryTransferDao.create(InventoryTransferType.INVENTORY_TRANSFER);
        }
        // Both lookups run before either null check, so the DTO must carry non-null source and
        // target location objects even though their ids may not resolve.
        Location sourceLocation = locationService.findLocationById(inventoryTransferDTO.getSourceLocation().getId());
        Location targetLocation = locationService.findLocationById(inventoryTransferDTO.getTargetLocation().getId());
        if (sourceLocation == null) {
            throw new InventoryTransferException(InventoryTransferErrorType.INVALID_SOURCE_LOCATION);
        }
        if (targetLocation == null) {
            throw new InventoryTransferException(InventoryTransferErrorType.INVALID_TARGET_LOCATION);
        }
        // The target decides the association with the source, so the two arguments are not
        // interchangeable.
        if (!targetLocation.isAssociatedLocation(sourceLocation)) {
            throw new InventoryTransferException(InventoryTransferErrorType.NOT_ASSOCIATED_LOCATION);
        }

        ((InventoryTransferServiceExtensionHandler) extensionManager.getProxy()).preCreateInventoryTransfer(inventoryTransfer, inventoryTransferDTO);

        inventoryTransfer.setSourceLocation(sourceLocation);
        inventoryTransfer.setTargetLocation(targetLocation);
        inventoryTransfer.setInventoryTransferCauseType(inventoryTransferDTO.getCause());
        inventoryTransfer.setMessage(inventoryTransferDTO.getMessage());
        inventoryTransfer.setDesiredDate(inventoryTransferDTO.getDesiredDate());
        inventoryTransfer.setInventoryTransferStatusType(InventoryTransferStatusType.REQUESTED);

        List<InventoryTransferItem> items = new ArrayList<>();
        // Each item either passes or aborts the whole request: a missing SKU or a quantity below 1
        // gives INVALID_SKU_ID. If validate() accepts an empty list, the transfer is saved with no
        // items.
        for (InventoryTransferItemDTO item : inventoryTransferDTO.getItems()) {
            Sku sku = catalogService.findSkuById(item.getSkuId());
            if (sku != null && item.getQuantity() >= 1) {
                Inventory inventory = inventoryService.findInventory(sku, sourceLocation.getId());
                // The check only reads stock and reserves nothing. For example, orderable 3 with a
                // request of 5 throws NOT_ENOUGH_QUANTITY with the detail "SKU_ID : 42" for SKU
                // 42; orderable 5 with a request of 5 passes.
                if (inventory.getOrderableQuantity() < item.getQuantity()) {
                    throw new InventoryTransferException(InventoryTransferErrorType.NOT_ENOUGH_QUANTITY, "SKU_ID : " + sku.getId());
                }
                InventoryTransferItem inventoryTransferItem = inventoryTransferDao.createInventoryTransferItem();
                inventoryTransferItem.setSku(sku);
                inventoryTransferItem.setQuantity(item.getQuantity());
                inventoryTransferItem.setInventoryTransferStatusType(InventoryTransferStatusType.REQUESTED);
                inventoryTransferItem.setInventoryTransfer(inventoryTransfer);
                items.add(inventoryTransferItem);
            } else {
                throw new InventoryTransferException(InventoryTransferErrorType.INVALID_SKU_ID);
            }
        }
        inventoryTransfer.setInventoryTransferItems(items);
        // The save result is kept because it is the instance that goes to the post-create hook and
        // back to the caller.
        inventoryTransfer = save(inventoryTransfer);

        ((InventoryTransferServiceExtensionHandler) extensionManager.getProxy()).postCreateInventoryTransfer(inventoryTransfer, inventoryTransferDTO);

        return inventoryTransfer;
    }

    /**
     * rollbackFor is needed because InventoryTransferException is checked, and Spring by default
     * rolls back only on unchecked exceptions.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer createInventoryTransfer(InventoryTransferDTO inventoryTransferDTO) throws InventoryTransferException {
        // Passing null makes the shared method create a plain INVENTORY_TRANSFER entity.
        return createInventoryTransfer(null, inventoryTransferDTO);
    }

    /**
     * Single persistence point used by creation and every status change, so overriding it affects
     * both.
     */
    protected InventoryTransfer save(InventoryTransfer inventoryTransfer) {
        return inventoryTransferDao.save(inventoryTransfer);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer requestInventoryTransferDueToShortage(FulfillmentGroupItem fulfillmentGroupItem, Location targetLocation, int requiredQuantity) throws InventoryTransferException {
        // Builds a one-item request for the order item's SKU at requiredQuantity, between the
        // given target location and the fulfillment group's location.
        Sku sku = orderItemService.getValidSkuFromOrderItem(fulfillmentGroupItem.getOrderItem());
        InventoryTransferDTO inventoryTransferDTO = new InventoryTransferDTO(InventoryTransferType.FULFILLMENT_TRANSFER, targetLocation.getId(), fulfillmentGroupItem.getFulfillmentGroup().getLocationId(), InventoryTransferCauseType.SHORTAGE).addItem(sku.getId(), requiredQuantity);
        // The entity is created here instead of inside the shared method so that it can be the
        // FULFILLMENT_TRANSFER subtype, which the cast below relies on the DAO returning for this
        // type.
        InventoryTransfer inventoryTransfer = inventoryTransferDao.create(InventoryTransferType.FULFILLMENT_TRANSFER);
        FulfillmentTransfer fulfillmentTransfer = (FulfillmentTransfer) inventoryTransfer;
        // These fields are set before the shared creation so they are saved in the same save call
        // as the items; any validation failure rolls the whole transaction back.
        fulfillmentTransfer.setQuantity(requiredQuantity);
        fulfillmentTransfer.setFulfillmentGroupItem(fulfillmentGroupItem);

        return createInventoryTransfer(inventoryTransfer, inventoryTransferDTO);
    }

    /**
     * Writes the status, saves, then passes the saved instance and new type to the status hook, so
     * hook work shares the caller's transaction.
     */
    protected InventoryTransfer modifyStatus(InventoryTransfer inventoryTransfer, InventoryTransferStatusType type) {
        inventoryTransfer.setInventoryTransferStatusType(type);
        inventoryTransfer = save(inventoryTransfer);
        ((InventoryTransferServiceExtensionHandler) extensionManager.getProxy()).processPostModifyInventoryTransferStatus(inventoryTransfer, type);
        return inventoryTransfer;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer acceptInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException {
        inventoryTransfer = modifyStatus(inventoryTransfer, InventoryTransferStatusType.ACCEPTED);
        return inventoryTransfer;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer dispatchInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException {
        inventoryTransfer = modifyStatus(inventoryTransfer, InventoryTransferStatusType.DISPATCHED);
        return inventoryTransfer;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer completeInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException {
        // COMPLETED is saved before stock is moved; if transferInventory throws, the wrap below
        // triggers rollbackFor, which undoes the status change and any hook work together.
        inventoryTransfer = modifyStatus(inventoryTransfer, InventoryTransferStatusType.COMPLETED);
        try {
            inventoryManageService.transferInventory(inventoryTransfer);
        } catch (InventoryUnavailableException e) {
            e.printStackTrace();
            throw new InventoryTransferException(e);
        }
        return inventoryTransfer;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer rejectInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException {
        inventoryTransfer = modifyStatus(inventoryTransfer, InventoryTransferStatusType.REJECTED);
        return inventoryTransfer;
    }
}
