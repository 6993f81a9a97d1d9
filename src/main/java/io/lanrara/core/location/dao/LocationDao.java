/*
 * Reads and writes locations. It offers lookups by id, by external id or for the default shipping
 * location, and lists by site, fulfillment type or automatic inventory. It also offers create,
 * save and delete, plus a factory for fulfillment option links.
 */
package io.lanrara.core.location.dao;

import io.lanrara.core.location.domain.FulfillmentOptionLocationXref;
import io.lanrara.core.location.domain.Location;

import java.util.List;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Data access for locations.
 */
public interface LocationDao {

    Location findLocationById(Long locationId);

    Location findDefaultFulfillmentLocation();

    List<Location> getLocationGroups(Long siteId);

    List<Location> getLocationsByFulfillmentType(FulfillmentType fulfillmentType);

    List<Location> getAutomaticInventoryLocations();

    Location findLocationByExternalId(String externalId, boolean activeOnly);

    Location create();

    Location save(Location location);

    /**
     * LocationDaoImpl archives the row rather than removing it.
     */
    void delete(Location location);

    FulfillmentOptionLocationXref createFulfillmentOptionLocationXref();
}
