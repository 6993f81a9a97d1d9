/*
 * Reads and updates customers' restock alarms with JPQL through the platform entity manager. Sku
 * queries count and page only unsent alarms, ascending by id, so a batch can walk them with the
 * last id seen. Customer queries cover every alarm, newest first, with offset paging. The batch
 * then records each send result in bulk, which brings the sent flags that the sku queries filter
 * on up to date.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.InventoryAlarmImpl;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("rcmInventoryAlarmDao")
public class InventoryAlarmDaoImpl implements InventoryAlarmDao {

    /**
     * JPQL names the implementation class by its full name, so every query here targets the entity
     * class and not the interface.
     */
    private static final String ALARM = InventoryAlarmImpl.class.getName();

    /**
     * A null flag counts as unsent, so alarms never tried are picked up. An alarm whose send is
     * recorded as false also stays in the unsent set.
     */
    private static final String NOT_SENT = "(a.sent IS NULL OR a.sent = false)";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public InventoryAlarm create() {
        return em.create(InventoryAlarm.class);
    }

    @Override
    public InventoryAlarm save(InventoryAlarm inventoryAlarm) {
        return em.save(inventoryAlarm, true);
    }

    @Override
    public Long getInventoryAlarmsCountBySku(Sku sku) {
        TypedQuery<Long> query = em.createQuery("SELECT count(a) FROM " + ALARM + " a WHERE a.sku.id = :skuId AND " + NOT_SENT, Long.class);
        query.setParameter("skuId", sku.getId());
        return query.getSingleResult();
    }

    @Override
    public List<InventoryAlarm> getInventoryAlarmsBySku(Sku sku, int pageSize, Long lastId) {
        // Keyset paging: with pageSize 100, a first call with lastId null returns the 100 lowest
        // unsent ids. If the last of these is 340, passing 340 next returns the unsent ids above
        // 340.
        TypedQuery<InventoryAlarm> query = em.createQuery(
                "SELECT a FROM " + ALARM + " a WHERE a.sku.id = :skuId AND " + NOT_SENT + (lastId != null ? " AND a.id > :lastId" : "") + " ORDER BY a.id ASC",
                InventoryAlarm.class);
        query.setParameter("skuId", sku.getId());
        if (lastId != null) {
            query.setParameter("lastId", lastId);
        }
        query.setMaxResults(pageSize);
        return query.getResultList();
    }

    @Override
    public Long getInventoryAlarmsCount(Customer customer) {
        TypedQuery<Long> query = em.createQuery("SELECT count(a) FROM " + ALARM + " a WHERE a.customer.id = :customerId", Long.class);
        query.setParameter("customerId", customer.getId());
        return query.getSingleResult();
    }

    @Override
    public List<InventoryAlarm> getInventoryAlarms(Customer customer, int firstResult, int maxResults) {
        TypedQuery<InventoryAlarm> query = em.createQuery(
                "SELECT a FROM " + ALARM + " a WHERE a.customer.id = :customerId ORDER BY a.id DESC", InventoryAlarm.class);
        query.setParameter("customerId", customer.getId());
        // A negative offset is raised to 0, for example -5 becomes 0.
        query.setFirstResult(Math.max(firstResult, 0));
        // A maxResults of 0 or less sets no limit, so every alarm of the customer is returned.
        if (maxResults > 0) {
            query.setMaxResults(maxResults);
        }
        return query.getResultList();
    }

    /**
     * Runs in a transaction of its own when called without one: the batch that records the sent
     * flags calls it from inside its own service, past the service's transaction proxy.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void updateInventoryAlarmResult(List<Long> alarmIds, boolean sent) {
        // A null or empty id list returns at once and runs no update.
        if (CollectionUtils.isEmpty(alarmIds)) {
            return;
        }
        Query query = em.createNamedQuery("BC_INVENTORY_ALARM_RESULT");
        query.setParameter("sent", sent);
        // The same timestamp is stamped on every listed alarm, whether the send is recorded as a
        // success or as a failure.
        query.setParameter("sentAt", LocalDateTime.now());
        query.setParameter("alarmIds", alarmIds);
        query.executeUpdate();
    }
}
