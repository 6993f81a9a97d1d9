/*
 * Manages the targets of inventory alarms, one looked up by sku. It counts and pages targets not
 * yet sent, ascending by id, so a batch walks them by the last id read. When a batch is done it
 * marks the processed targets sent with one bulk update, which removes them from later counts and
 * pages.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.inventory.domain.InventoryAlarmTarget;
import io.lanrara.core.inventory.domain.InventoryAlarmTargetImpl;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("rcmInventoryAlarmTargetDao")
public class InventoryAlarmTargetDaoImpl implements InventoryAlarmTargetDao {

    private static final String TARGET = InventoryAlarmTargetImpl.class.getName();

    /**
     * A null flag counts as not sent, so newly created targets are picked up before any update has
     * run.
     */
    private static final String NOT_SENT = "(t.sent IS NULL OR t.sent = false)";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public InventoryAlarmTarget create() {
        return em.create(InventoryAlarmTarget.class);
    }

    @Override
    public void persist(InventoryAlarmTarget target) {
        em.persist(target);
    }

    @Override
    public InventoryAlarmTarget merge(InventoryAlarmTarget target) {
        return em.merge(target);
    }

    @Override
    public void remove(InventoryAlarmTarget target) {
        // As in JPA, only a managed instance can be removed, so a detached target is merged first
        // and the managed copy returned by merge is removed.
        em.remove(em.contains(target) ? target : em.merge(target));
    }

    @Override
    public InventoryAlarmTarget findInventoryAlarmTargetBySku(Long skuId) {
        // This lookup does not filter on the sent flag. When several targets share the sku, the
        // one with the lowest id is returned, and null when there is none.
        TypedQuery<InventoryAlarmTarget> query = em.createQuery(
                "SELECT t FROM " + TARGET + " t WHERE t.sku.id = :skuId ORDER BY t.id ASC", InventoryAlarmTarget.class);
        query.setParameter("skuId", skuId);
        query.setMaxResults(1);
        List<InventoryAlarmTarget> targets = query.getResultList();
        return targets.isEmpty() ? null : targets.get(0);
    }

    @Override
    public Long getCountInventoryAlarmTarget() {
        TypedQuery<Long> query = em.createQuery("SELECT count(t) FROM " + TARGET + " t WHERE " + NOT_SENT, Long.class);
        return query.getSingleResult();
    }

    @Override
    public List<InventoryAlarmTarget> getInventoryAlarmTargets(int pageSize, Long lastId) {
        // With pageSize 50 and lastId null this returns the 50 lowest unsent ids. Passing the last
        // id of that page then continues above it.
        TypedQuery<InventoryAlarmTarget> query = em.createQuery(
                "SELECT t FROM " + TARGET + " t WHERE " + NOT_SENT + (lastId != null ? " AND t.id > :lastId" : "") + " ORDER BY t.id ASC",
                InventoryAlarmTarget.class);
        if (lastId != null) {
            query.setParameter("lastId", lastId);
        }
        query.setMaxResults(pageSize);
        return query.getResultList();
    }

    /**
     * Runs in a transaction of its own when called without one: the batch that records the sent
     * flags calls it from inside its own service, past the service's transaction proxy.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void updateSuccessInventoryAlarmTarget(List<Long> targetIds) {
        // A null or empty id list returns without running the update.
        if (CollectionUtils.isEmpty(targetIds)) {
            return;
        }
        Query query = em.createNamedQuery("BC_INVENTORY_ALARM_TARGET_SUCCESS");
        // Only the flag is set, to true. Unlike the alarm result update, no send time is recorded.
        query.setParameter("sent", true);
        query.setParameter("targetIds", targetIds);
        query.executeUpdate();
    }
}
