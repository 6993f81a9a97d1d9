package io.lanrara.core.inventory.service.listener;

import io.lanrara.core.inventory.domain.InventoryReserve;

import org.springframework.context.ApplicationEvent;

/**
 * Published once an inventory reserve has been persisted; the source is the reserve.
 */
public class InventoryReservePersistedEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    public InventoryReservePersistedEvent(InventoryReserve inventoryReserve) {
        // The reserve becomes the event source; ApplicationEvent rejects a null source with
        // IllegalArgumentException.
        super(inventoryReserve);
    }

    public InventoryReserve getInventoryReserve() {
        // The cast holds because the only constructor takes a reserve as the source.
        return (InventoryReserve) getSource();
    }
}
