/*
 * Declares the stock operations that orders drive. They are keyed by fulfillment group item ids,
 * by an order id, or by a map from sku to a RequestInventoryDTO that lists per-location
 * quantities. Most changing operations declare InventoryUnavailableException for stock that cannot
 * cover a request; archive declares a plain Exception.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.InventoryManageType;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * Keeps stock in step with orders: reserves it at checkout, takes it out on fulfillment, gives it
 * back on cancel, adjusts it and moves it between locations, recording each change in the
 * inventory history.
 */
public interface InventoryManageService {

    InventoryReserve findInventoryReserveById(Long id);

    InventoryReserve create();

    InventoryReserve save(InventoryReserve inventoryReserve);

    InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId);

    /**
     * A plain Exception is declared here, so callers must catch more broadly than for the other
     * operations.
     */
    void archive(Long reserveId) throws Exception;

    List<InventoryReserve> getInventoryReserveByFulfillmentGroupItemIds(List<Long> fulfillmentGroupItemIds);

    void fulfillInventory(List<Long> fulfillmentGroupItemIds) throws InventoryUnavailableException;

    void deliverInventory(List<Long> targetedFulfillmentGroupItemIds) throws InventoryUnavailableException;

    /**
     * The argument order puts the requested quantity before the previous quantity, unlike the
     * previous, requested, changed order of InventoryHistory, so positional arguments are easy to
     * swap.
     */
    void createInventoryHistory(InventoryManageType inventoryManageType, Long inventoryId, Long requestedServiceId, Integer requestedQuantity, Integer previousQuantity, Integer changedQuantity);

    void reserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException;

    void adjustInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException;

    /**
     * One overload cancels by order id and the other by explicit per-sku quantities.
     */
    void cancelReserveInventory(Long orderId) throws InventoryUnavailableException;

    void cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException;

    void revertCancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities) throws InventoryUnavailableException;

    void transferInventory(InventoryTransfer transfer) throws InventoryUnavailableException;

    void arrangeInventoryByOrderId(Long orderId) throws InventoryUnavailableException;
}
