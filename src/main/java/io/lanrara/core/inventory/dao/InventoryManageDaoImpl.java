/*
 * Stores and queries inventory reserves, fulfills and history rows. Saving or archiving a reserve
 * is followed by a refresh of its inventory, so that inventory's reserved and orderable quantities
 * are read again from the database. Reserves are looked up by fulfillment group item or by order.
 * Fulfills move from fulfilled to delivered with one bulk update.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.inventory.domain.InventoryFulfill;
import io.lanrara.core.inventory.domain.InventoryFulfillImpl;
import io.lanrara.core.inventory.domain.InventoryHistory;
import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.domain.InventoryReserveImpl;
import io.lanrara.core.inventory.service.type.FulfillType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository("rcmInventoryManageDao")
public class InventoryManageDaoImpl implements InventoryManageDao {

    private static final String RESERVE = InventoryReserveImpl.class.getName();

    private static final String FULFILL = InventoryFulfillImpl.class.getName();

    /**
     * A null active flag counts as active, and a null archived flag as not archived. A reserve
     * matches only when it is both active and not archived.
     */
    private static final String ACTIVE_RESERVE = "(r.active IS NULL OR r.active = true) AND (r.archived IS NULL OR r.archived = false)";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public InventoryReserve findInventoryReserveById(Long id) {
        // A null id returns null without touching the entity manager.
        if (id == null) {
            return null;
        }
        return em.find(InventoryReserveImpl.class, id);
    }

    @Override
    public InventoryReserve create() {
        return em.create(InventoryReserve.class);
    }

    /**
     * Saves and flushes the reserve, then reads its inventory again so that the reserved and
     * orderable quantities seen later in the same transaction include it.
     */
    @Override
    public InventoryReserve save(InventoryReserve inventoryReserve) {
        InventoryReserve saved = em.save(inventoryReserve, true);
        refreshInventory(saved);
        return saved;
    }

    /**
     * The inventory is refreshed only when the entity manager holds it, because refreshing an
     * unmanaged entity fails in JPA. A refresh replaces the inventory's in-memory state with the
     * database row, so any unflushed change made to that inventory is lost.
     */
    protected void refreshInventory(InventoryReserve reserve) {
        if (reserve != null && reserve.getInventory() != null && em.contains(reserve.getInventory())) {
            em.refresh(reserve.getInventory());
        }
    }

    @Override
    public InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        if (fulfillmentGroupItemId == null) {
            return null;
        }
        // Sorting by id descending with a limit of 1 picks the newest reserve, without regard to
        // its active or archived flags.
        TypedQuery<InventoryReserve> query = em.createQuery(
                "SELECT r FROM " + RESERVE + " r WHERE r.fulfillmentGroupItemId = :fgItemId ORDER BY r.id DESC", InventoryReserve.class);
        query.setParameter("fgItemId", fulfillmentGroupItemId);
        query.setMaxResults(1);
        List<InventoryReserve> reserves = query.getResultList();
        return reserves.isEmpty() ? null : reserves.get(0);
    }

    @Override
    public void archiveInventoryReserve(Long reserveId) {
        InventoryReserve reserve = findInventoryReserveById(reserveId);
        if (reserve != null) {
            reserve.setActive(false);
            reserve.setArchived(true);
            // The reserve is saved with the true flag and only then is its inventory refreshed, so
            // the refreshed quantities reflect the archived reserve.
            refreshInventory(em.save(reserve, true));
        }
    }

    @Override
    public void archiveInventoryReserveByOrderId(Long orderId) {
        // This runs on the unarchived reserves of the order, including inactive ones, and sets
        // both flags on each.
        List<InventoryReserve> reserves = getInventoryReserveByOrderId(orderId);
        for (InventoryReserve reserve : reserves) {
            reserve.setActive(false);
            reserve.setArchived(true);
            // Each reserve is saved with the false flag. The one explicit flush after the loop
            // then writes them together before any inventory is refreshed. Refreshing before that
            // flush would read quantities that still count the reserves.
            em.save(reserve, false);
        }
        em.flush();
        reserves.forEach(this::refreshInventory);
    }

    @Override
    public List<InventoryReserve> getInventoryReserveByFulfillmentGroupItems(List<Long> fulfillmentGroupItemIds) {
        // An empty or null id list returns a new, modifiable empty list without querying.
        if (CollectionUtils.isEmpty(fulfillmentGroupItemIds)) {
            return new ArrayList<>();
        }
        TypedQuery<InventoryReserve> query = em.createQuery(
                "SELECT r FROM " + RESERVE + " r WHERE r.fulfillmentGroupItemId IN :fgItemIds AND " + ACTIVE_RESERVE + " ORDER BY r.id ASC",
                InventoryReserve.class);
        query.setParameter("fgItemIds", fulfillmentGroupItemIds);
        return query.getResultList();
    }

    @Override
    public List<InventoryReserve> getInventoryReserveByOrderId(Long orderId) {
        // Unlike the item lookup, this one ignores the active flag and excludes only archived
        // reserves.
        TypedQuery<InventoryReserve> query = em.createQuery(
                "SELECT r FROM " + RESERVE + " r WHERE r.orderId = :orderId AND (r.archived IS NULL OR r.archived = false) ORDER BY r.id ASC",
                InventoryReserve.class);
        query.setParameter("orderId", orderId);
        return query.getResultList();
    }

    @Override
    public InventoryFulfill createInventoryFulfill() {
        return em.create(InventoryFulfill.class);
    }

    @Override
    public InventoryFulfill saveInventoryFulfill(InventoryFulfill inventoryFulfill) {
        return em.save(inventoryFulfill, true);
    }

    @Override
    public List<InventoryFulfill> getInventoryFulfills(List<Long> fulfillmentGroupItemIds) {
        // An empty or null id list returns a new empty list without querying.
        if (CollectionUtils.isEmpty(fulfillmentGroupItemIds)) {
            return new ArrayList<>();
        }
        TypedQuery<InventoryFulfill> query = em.createQuery(
                "SELECT f FROM " + FULFILL + " f WHERE f.fulfillmentGroupItem.id IN :fgItemIds ORDER BY f.id ASC", InventoryFulfill.class);
        query.setParameter("fgItemIds", fulfillmentGroupItemIds);
        return query.getResultList();
    }

    @Override
    public void deliverInventory(List<Long> fulfillmentGroupItemIds) {
        if (CollectionUtils.isEmpty(fulfillmentGroupItemIds)) {
            return;
        }
        // Bulk update: loaded fulfills keep their old type in memory until read again.
        em.flush();
        // Only rows still FULFILLED are changed. Rows already DELIVERED are left as they are, so a
        // repeated call for the same items changes nothing more. The types are compared as their
        // code strings.
        Query query = em.createQuery(
                "UPDATE " + FULFILL + " f SET f.fulfillType = :delivered WHERE f.fulfillType = :fulfilled "
                        + "AND f.fulfillmentGroupItem.id IN :fgItemIds");
        query.setParameter("delivered", FulfillType.DELIVERED.getType());
        query.setParameter("fulfilled", FulfillType.FULFILLED.getType());
        query.setParameter("fgItemIds", fulfillmentGroupItemIds);
        query.executeUpdate();
    }

    @Override
    public InventoryHistory createInventoryHistory() {
        return em.create(InventoryHistory.class);
    }

    @Override
    public InventoryHistory saveHistory(InventoryHistory inventoryHistory) {
        // History rows are saved with the false flag, unlike reserves and fulfills, which pass
        // true.
        return em.save(inventoryHistory, false);
    }
}
