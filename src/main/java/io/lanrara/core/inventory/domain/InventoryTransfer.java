/*
 * Declares the header of a stock transfer that InventoryTransferItem entries point back to. Each
 * item carries its own status, so the header status and the item statuses are read and written
 * through separate setters, and nothing here keeps them in step.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.core.inventory.service.type.InventoryTransferCauseType;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.location.domain.Location;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A request to move stock of some skus from a source location to a target location, followed
 * through its statuses.
 */
public interface InventoryTransfer extends Serializable {

    /**
     * The id has only a getter, so it is not set through this interface.
     */
    Long getId();

    Location getSourceLocation();

    void setSourceLocation(Location sourceLocation);

    Location getTargetLocation();

    void setTargetLocation(Location targetLocation);

    InventoryTransferCauseType getInventoryTransferCauseType();

    void setInventoryTransferCauseType(InventoryTransferCauseType inventoryTransferCauseType);

    InventoryTransferStatusType getInventoryTransferStatusType();

    void setInventoryTransferStatusType(InventoryTransferStatusType inventoryTransferStatusType);

    String getMessage();

    void setMessage(String message);

    LocalDateTime getDesiredDate();

    void setDesiredDate(LocalDateTime desiredDate);

    /**
     * Each item can reach this header again through its own getInventoryTransfer.
     */
    List<InventoryTransferItem> getInventoryTransferItems();

    void setInventoryTransferItems(List<InventoryTransferItem> inventoryTransferItems);
}
