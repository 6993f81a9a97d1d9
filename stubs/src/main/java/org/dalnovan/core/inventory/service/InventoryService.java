// Stand-in for the framework's inventory service: written from how this code calls it.
package org.dalnovan.core.inventory.service;

import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.location.domain.Location;

import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * The stock of skus per location.
 */
public interface InventoryService {

    /**
     * The unarchived inventory of the sku at the location, or null.
     */
    Inventory findInventory(Sku sku, Long locationId);

    /**
     * The unarchived inventories of the sku, at every location.
     */
    List<Inventory> findInventories(Sku sku);

    Inventory create();

    Inventory save(Inventory inventory);

    List<Inventory> saveInventories(List<Inventory> inventories);

    /**
     * Sum over the unarchived inventories of the sku (at the location when given, at locations
     * serving the fulfillment type when given) of the orderable quantity, or of the whole
     * quantity when includeReserved.
     */
    Integer getTotalAvailableQuantity(Long skuId, Long locationId, FulfillmentType fulfillmentType, boolean includeReserved);

    /**
     * Marks every inventory of the location archived (or not).
     */
    void archiveInventories(Location location, boolean archived);

    /**
     * Deletes every inventory of the location, with the reserves and fulfills held on them.
     */
    void deleteInventoryPermanently(Location location);
}
