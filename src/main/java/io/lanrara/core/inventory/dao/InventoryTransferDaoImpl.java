/*
 * Finds, creates and saves inventory transfers and their items through the platform entity
 * manager. The transfer type chosen at creation decides which entity class is made.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.InventoryTransferImpl;
import io.lanrara.core.inventory.domain.InventoryTransferItem;
import io.lanrara.core.inventory.service.type.InventoryTransferType;
import io.lanrara.core.order.domain.FulfillmentTransfer;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("rcmInventoryTransferDao")
public class InventoryTransferDaoImpl implements InventoryTransferDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public InventoryTransfer findInventoryTransferById(Long id) {
        // A null id returns null without touching the entity manager.
        if (id == null) {
            return null;
        }
        return em.find(InventoryTransferImpl.class, id);
    }

    @Override
    public InventoryTransfer create(InventoryTransferType type) {
        // The check is called on the constant, so a null type falls through to a plain transfer.
        // Only FULFILLMENT_TRANSFER produces a FulfillmentTransfer, which is returned as the
        // InventoryTransfer it extends.
        if (InventoryTransferType.FULFILLMENT_TRANSFER.equals(type)) {
            return em.create(FulfillmentTransfer.class);
        }
        return em.create(InventoryTransfer.class);
    }

    @Override
    public InventoryTransferItem createInventoryTransferItem() {
        return em.create(InventoryTransferItem.class);
    }

    @Override
    public InventoryTransfer save(InventoryTransfer inventoryTransfer) {
        // Transfers are saved with the true flag, the same as the other single saves in these
        // repositories.
        return em.save(inventoryTransfer, true);
    }
}
