package io.lanrara.core.location.service;

import io.lanrara.core.location.domain.FulfillmentOptionLocationXref;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Finds, saves and archives locations, and gives the default fulfillment location, the location
 * groups of a site and the fulfillment options a location can serve.
 */
public interface LocationService {

    /**
     * The DAO returns null for a null id and finds archived locations too.
     */
    Location findLocationById(Long locationId);

    /**
     * The active location that fulfills by default: the highest priority active location with a
     * shipping fulfillment type.
     */
    Location findDefaultFulfillmentLocation();

    List<Location> getLocationGroups(Long siteId);

    List<Long> getLocationGroupIds(Long siteId);

    List<Location> getLocationsByFulfillmentType(FulfillmentType fulfillmentType);

    List<Location> getAutomaticInventoryLocations();

    LocationDTO parseLocationDTO(Long locationId);

    List<FulfillmentOptionDTO> getCapableFulfillmentOptions(FulfillmentType type, Long locationId);

    Location findLocationByExternalId(String externalId);

    Location findLocationByExternalId(String externalId, boolean activeOnly);

    Location create();

    Location save(Location location);

    /**
     * LocationDao.delete only sets the archived flag, so a permanent removal cannot go through
     * that DAO method.
     */
    void archive(Location location);

    void deletePermanently(Location location);

    FulfillmentOptionLocationXref create(Location location, FulfillmentOption fo);
}
