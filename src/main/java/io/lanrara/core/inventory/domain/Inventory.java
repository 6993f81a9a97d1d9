package io.lanrara.core.inventory.domain;

import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.OperationType;
import io.lanrara.core.location.domain.Location;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * The stock of one sku at one location. The orderable quantity is the quantity less what active
 * reserves hold.
 */
public interface Inventory extends Serializable {

    Long getId();

    void setId(Long id);

    Sku getSku();

    void setSku(Sku sku);

    Location getLocation();

    void setLocation(Location location);

    /**
     * The full stock count, before active reserves are subtracted.
     */
    Integer getQuantity();

    /**
     * Unlike changeQuantity, this sets the value as given, with no check against going below 0.
     */
    void setQuantity(Integer quantity);

    /**
     * The quantity held by active, unarchived reserves of this inventory.
     */
    Integer getReservedQuantity();

    /**
     * The quantity less the reserved quantity, never below 0.
     */
    Integer getOrderableQuantity();

    Boolean isArchived();

    void setArchived(Boolean archived);

    /**
     * Increases or decreases the quantity and returns the signed change, e.g. -3 for a decrease of
     * 3. A decrease below 0 is refused.
     */
    int changeQuantity(OperationType operationType, int quantity) throws InventoryUnavailableException;
}
