/*
 * Collects a transfer request, either field by field through the setters or through the id-based
 * constructor followed by chained addItem calls. validate then reports whether the request is
 * complete. Locations built from ids are LocationDTOs that carry only the id. The type defaults to
 * INVENTORY_TRANSFER and the item list to an empty list, so a bare instance fails validation only
 * on its missing locations and cause.
 */
package io.lanrara.core.inventory.domain.dto;

import io.lanrara.core.inventory.service.type.InventoryTransferCauseType;
import io.lanrara.core.inventory.service.type.InventoryTransferType;
import io.lanrara.core.location.service.dto.LocationDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * A request to move stock from a source location to a target location: the kind of transfer, its
 * cause, a message, the desired date and the skus with their quantities.
 */
public class InventoryTransferDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is the default for the no-argument constructor; the id constructor overwrites it, even
     * with null.
     */
    protected InventoryTransferType type = InventoryTransferType.INVENTORY_TRANSFER;

    protected LocationDTO sourceLocation;

    protected LocationDTO targetLocation;

    protected InventoryTransferCauseType cause;

    protected String message;

    protected LocalDateTime desiredDate;

    protected List<InventoryTransferItemDTO> items = new ArrayList<>();

    public InventoryTransferDTO() {
    }

    /**
     * A null location id gives a null location, which validate then rejects.
     */
    public InventoryTransferDTO(InventoryTransferType type, Long sourceLocationId, Long targetLocationId, InventoryTransferCauseType cause) {
        this.type = type;
        this.sourceLocation = locationOf(sourceLocationId);
        this.targetLocation = locationOf(targetLocationId);
        this.cause = cause;
    }

    /**
     * Null stays null, so validate can tell a missing location apart from one that has an id.
     */
    private static LocationDTO locationOf(Long locationId) {
        if (locationId == null) {
            return null;
        }
        LocationDTO location = new LocationDTO();
        location.setId(locationId);
        return location;
    }

    /**
     * The list is recreated if setItems left it null, so chaining never hits a null list. The same
     * sku added twice stays as two separate items.
     */
    public InventoryTransferDTO addItem(Long skuId, Integer quantity) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new InventoryTransferItemDTO(skuId, quantity));
        return this;
    }

    /**
     * A request is valid when both locations carry an id, a cause is given and every item names a
     * sku and a quantity.
     */
    public boolean validate() {
        // The checks stop at the first failure. For example, items (5, 2) and (7, null) fail at
        // the second item.
        if (sourceLocation == null || sourceLocation.getId() == null) {
            return false;
        }
        if (targetLocation == null || targetLocation.getId() == null) {
            return false;
        }
        // A null item list fails, but an empty list passes, since the loop then has nothing to
        // reject.
        if (cause == null || items == null) {
            return false;
        }
        for (InventoryTransferItemDTO item : items) {
            // Quantities are only checked for null, so zero and negative values pass.
            if (item == null || item.getSkuId() == null || item.getQuantity() == null) {
                return false;
            }
        }
        return true;
    }

    public InventoryTransferType getType() {
        return type;
    }

    public void setType(InventoryTransferType type) {
        this.type = type;
    }

    public LocationDTO getSourceLocation() {
        return sourceLocation;
    }

    public void setSourceLocation(LocationDTO sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    public LocationDTO getTargetLocation() {
        return targetLocation;
    }

    public void setTargetLocation(LocationDTO targetLocation) {
        this.targetLocation = targetLocation;
    }

    public InventoryTransferCauseType getCause() {
        return cause;
    }

    public void setCause(InventoryTransferCauseType cause) {
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LocalDateTime getDesiredDate() {
        return desiredDate;
    }

    public void setDesiredDate(LocalDateTime desiredDate) {
        this.desiredDate = desiredDate;
    }

    public List<InventoryTransferItemDTO> getItems() {
        return items;
    }

    /**
     * A null list is accepted here; addItem recreates it, and validate rejects it until then.
     */
    public void setItems(List<InventoryTransferItemDTO> items) {
        this.items = items;
    }
}
