/*
 * Runs JPQL against LocationImpl through the platform entity manager, splicing the shared
 * NOT_ARCHIVED or ACTIVE filter into each query's text. List queries order by priority with nulls
 * last, then by id, so results are stable. Single-row queries cap at one row and return null when
 * nothing matches. Deleting only sets the archived flag and flushes.
 */
package io.lanrara.core.location.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.location.domain.FulfillmentOptionLocationXref;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Repository;

/**
 * Location queries. Archived locations are left out of every lookup except the one by id; "active"
 * also requires the active flag, a null flag counting as active.
 */
@Repository("rcmLocationDao")
public class LocationDaoImpl implements LocationDao {

    /**
     * Both fragments name the alias l, so any query using them must alias the location as l.
     */
    private static final String NOT_ARCHIVED = "(l.archived IS NULL OR l.archived = false)";

    private static final String ACTIVE = NOT_ARCHIVED + " AND (l.active IS NULL OR l.active = true)";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Location findLocationById(Long locationId) {
        // A null id returns null before the entity manager is asked.
        if (locationId == null) {
            return null;
        }
        return em.find(LocationImpl.class, locationId);
    }

    /**
     * The first active location that ships, lowest priority value first (a location without one
     * comes after those with one), then lowest id.
     */
    @Override
    public Location findDefaultFulfillmentLocation() {
        // Example: active shipping locations with priorities 2, null and 1 come back as 1, 2,
        // null, and the first row wins.
        TypedQuery<Location> query = em.createQuery(
                "SELECT l FROM " + LocationImpl.class.getName() + " l WHERE " + ACTIVE
                        + " AND l.fulfillmentType IN :fulfillmentTypes ORDER BY l.priority ASC NULLS LAST, l.id ASC", Location.class);
        // Fulfillment type is compared as its getType() code; both the ship-only and the
        // pickup-or-ship types qualify.
        query.setParameter("fulfillmentTypes", Arrays.asList(FulfillmentType.PHYSICAL_SHIP.getType(), FulfillmentType.PHYSICAL_PICKUP_OR_SHIP.getType()));
        query.setMaxResults(1);
        List<Location> locations = query.getResultList();
        return locations.isEmpty() ? null : locations.get(0);
    }

    /**
     * Locations whose group is assigned to the site.
     */
    @Override
    public List<Location> getLocationGroups(Long siteId) {
        // Uses only NOT_ARCHIVED, so inactive locations in the site's groups are still listed.
        TypedQuery<Location> query = em.createQuery(
                "SELECT l FROM " + LocationImpl.class.getName() + " l WHERE " + NOT_ARCHIVED
                        + " AND l.locationGroup.id IN (SELECT x.locationGroup.id FROM io.lanrara.core.location.domain.LocationGroupSiteXrefImpl x WHERE x.site.id = :siteId)"
                        + " ORDER BY l.priority ASC NULLS LAST, l.id ASC", Location.class);
        query.setParameter("siteId", siteId);
        return query.getResultList();
    }

    @Override
    public List<Location> getLocationsByFulfillmentType(FulfillmentType fulfillmentType) {
        TypedQuery<Location> query = em.createQuery(
                "SELECT l FROM " + LocationImpl.class.getName() + " l WHERE " + ACTIVE
                        + " AND l.fulfillmentType = :fulfillmentType ORDER BY l.priority ASC NULLS LAST, l.id ASC", Location.class);
        // A null type is bound as null rather than calling getType() on it.
        query.setParameter("fulfillmentType", fulfillmentType == null ? null : fulfillmentType.getType());
        return query.getResultList();
    }

    @Override
    public List<Location> getAutomaticInventoryLocations() {
        TypedQuery<Location> query = em.createQuery(
                "SELECT l FROM " + LocationImpl.class.getName() + " l WHERE " + ACTIVE
                        + " AND l.automaticInventory = true ORDER BY l.priority ASC NULLS LAST, l.id ASC", Location.class);
        return query.getResultList();
    }

    @Override
    public Location findLocationByExternalId(String externalId, boolean activeOnly) {
        // activeOnly picks ACTIVE or just NOT_ARCHIVED. If several rows share the external id, the
        // lowest id wins.
        TypedQuery<Location> query = em.createQuery(
                "SELECT l FROM " + LocationImpl.class.getName() + " l WHERE l.externalId = :externalId AND "
                        + (activeOnly ? ACTIVE : NOT_ARCHIVED) + " ORDER BY l.id ASC", Location.class);
        query.setParameter("externalId", externalId);
        query.setMaxResults(1);
        List<Location> locations = query.getResultList();
        return locations.isEmpty() ? null : locations.get(0);
    }

    @Override
    public Location create() {
        return em.create(Location.class);
    }

    @Override
    public Location save(Location location) {
        return em.save(location, true);
    }

    /**
     * Archives the location: it stays in the table but no lookup but the one by id finds it.
     */
    @Override
    public void delete(Location location) {
        // A detached location is merged first, so the archived flag is set on a managed instance,
        // which is what the flush writes.
        Location managed = em.contains(location) ? location : em.merge(location);
        managed.setArchived(true);
        // Flushes now, so the archive update reaches the database before this method returns
        // rather than at commit.
        em.flush();
    }

    @Override
    public FulfillmentOptionLocationXref createFulfillmentOptionLocationXref() {
        return em.create(FulfillmentOptionLocationXref.class);
    }
}
