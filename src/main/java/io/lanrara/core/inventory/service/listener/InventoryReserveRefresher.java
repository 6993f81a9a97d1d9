/*
 * Listens for InventoryReservePersistedEvent in Spring and, when the persisted reserve has no
 * fulfillment group item id, arranges inventory again for the reserve's whole order. Reserves that
 * carry a fulfillment group item id are ignored. An InventoryUnavailableException is printed and
 * swallowed, so the code that published the event does not see the failure.
 */
package io.lanrara.core.inventory.service.listener;

import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component("rcmInventoryReserveRefresher")
public class InventoryReserveRefresher implements ApplicationListener<InventoryReservePersistedEvent> {

    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    @Override
    public void onApplicationEvent(InventoryReservePersistedEvent inventoryReservePersistedEvent) {
        try {
            InventoryReserve reserve = inventoryReservePersistedEvent.getInventoryReserve();
            if (reserve.getFulfillmentGroupItemId() == null) {
                // The order id is read again from the event; it refers to the same reserve as the
                // local variable above.
                inventoryManageService.arrangeInventoryByOrderId(inventoryReservePersistedEvent.getInventoryReserve().getOrderId());
            }
        } catch (InventoryUnavailableException e) {
            e.printStackTrace();
        }
    }
}
