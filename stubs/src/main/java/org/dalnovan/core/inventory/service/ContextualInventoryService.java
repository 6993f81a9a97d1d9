// Stand-in for the framework's inventory service: written from how this code calls it.
package org.dalnovan.core.inventory.service;

import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * Inventory calls made in the context of an activity (the stage, the entity, the fulfillment type
 * and location asked for).
 */
public interface ContextualInventoryService extends InventoryService {

    /**
     * An active sku whose inventory type is not UNAVAILABLE.
     */
    boolean checkBasicAvailability(Sku sku);

    /**
     * Whether the quantity of the sku can be ordered: always for ALWAYS_AVAILABLE (or no type),
     * never for UNAVAILABLE, and for CHECK_QUANTITY when the orderable quantity at the context's
     * location (or every location serving its fulfillment type) covers it.
     */
    boolean isAvailable(Sku sku, int quantity, InventoryActivityState<?> context);

    /**
     * Per sku, one inventory item for each location (the context's, or every location serving
     * its fulfillment type) with the orderable quantity there; for pickup the location is also
     * the pickup location.
     */
    Map<Sku, RequestInventoryDTO> retrieveQuantitiesAvailable(List<Sku> skus, InventoryActivityState<?> context);

    /**
     * Releases the reserves of the given items.
     */
    void cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities, InventoryActivityState<?> context)
            throws InventoryUnavailableException;
}
