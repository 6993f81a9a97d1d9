/*
 * Declares the inventory transfer operations: lookup by id, creation from a DTO or from an order
 * fulfillment item that lacks stock, and one call for each later status. Each status call takes a
 * transfer and returns one, and every call but the lookup may throw InventoryTransferException.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.dto.InventoryTransferDTO;
import io.lanrara.core.inventory.service.exception.InventoryTransferException;
import io.lanrara.core.location.domain.Location;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;

/**
 * Requests inventory transfers between associated locations and moves them through requested,
 * accepted, dispatched, completed or rejected; completing one moves the stock.
 */
public interface InventoryTransferService {

    InventoryTransfer findInventoryTransferById(Long id);

    InventoryTransfer createInventoryTransfer(InventoryTransferDTO inventoryTransferDTO) throws InventoryTransferException;

    InventoryTransfer requestInventoryTransferDueToShortage(FulfillmentGroupItem fulfillmentGroupItem, Location targetLocation, int requiredQuantity) throws InventoryTransferException;

    InventoryTransfer acceptInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException;

    InventoryTransfer dispatchInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException;

    InventoryTransfer completeInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException;

    InventoryTransfer rejectInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException;
}
