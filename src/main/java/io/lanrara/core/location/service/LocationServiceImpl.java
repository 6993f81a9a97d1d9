/*
 * Serves location lookups and changes by delegating to the location DAO, and adds three derived
 * views: a list of group ids, a nested LocationDTO tree, and per-location fulfillment options.
 * Fulfillment options are built from a location's option cross-references and kept in a static map
 * keyed by location id, so every instance shares it. A cached entry is reused while it reports
 * itself available and is rebuilt otherwise. Archive and permanent delete first handle the
 * location's inventory through the inventory service, then delete the location, inside one
 * transaction.
 */
package io.lanrara.core.location.service;

import io.lanrara.core.location.dao.LocationDao;
import io.lanrara.core.location.domain.FulfillmentOptionLocationXref;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.dto.CapableFulfillmentOptionDTO;
import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmLocationService")
public class LocationServiceImpl implements LocationService {

    @Resource(name = "rcmLocationDao")
    protected LocationDao locationDao;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    /**
     * Because it is static, every instance and caller shares it; it holds one built option set per
     * location id, filled by getCapableFulfillmentOptions.
     */
    private static final Map<Long, CapableFulfillmentOptionDTO> CAPABLE_FULFILLMENT_OPTIONS = new EfficientLRUMap<Long, CapableFulfillmentOptionDTO>(100);

    @Override
    public Location findLocationById(Long locationId) {
        return locationDao.findLocationById(locationId);
    }

    @Override
    public Location findDefaultFulfillmentLocation() {
        return locationDao.findDefaultFulfillmentLocation();
    }

    @Override
    public List<Location> getLocationGroups(Long siteId) {
        return locationDao.getLocationGroups(siteId);
    }

    @Override
    public List<Long> getLocationGroupIds(Long siteId) {
        List<Location> locationGroups = getLocationGroups(siteId);
        if (CollectionUtils.isEmpty(locationGroups)) {
            // Returns null, not an empty list, when the site has no groups, so callers must check
            // for null.
            return null;
        }
        return locationGroups.stream().map(Location::getId).collect(Collectors.toList());
    }

    @Override
    public List<Location> getLocationsByFulfillmentType(FulfillmentType fulfillmentType) {
        return locationDao.getLocationsByFulfillmentType(fulfillmentType);
    }

    @Override
    public List<Location> getAutomaticInventoryLocations() {
        return locationDao.getAutomaticInventoryLocations();
    }

    @Override
    public LocationDTO parseLocationDTO(Long locationId) {
        Location location = findLocationById(locationId);
        if (location == null) {
            return null;
        }
        // Starts at depth 0 so getLocationDTO can include the root plus two levels of children.
        return getLocationDTO(location, 0);
    }

    @Override
    public List<FulfillmentOptionDTO> getCapableFulfillmentOptions(FulfillmentType type, Long locationId) {
        // The location is loaded even on a cache hit, so an unknown id returns null before the
        // cache is consulted.
        Location location = findLocationById(locationId);
        if (location == null) {
            return null;
        }
        if (CAPABLE_FULFILLMENT_OPTIONS.containsKey(locationId)) {
            CapableFulfillmentOptionDTO dto = CAPABLE_FULFILLMENT_OPTIONS.get(locationId);
            // A cached entry that is no longer available is dropped and rebuilt below from the
            // current cross-references.
            if (dto.isAvailable()) {
                return dto.get(type);
            } else {
                CAPABLE_FULFILLMENT_OPTIONS.remove(locationId);
            }
        }
        // With no cross-references nothing is cached and the method returns null, so the next call
        // loads the location again.
        if (CollectionUtils.isNotEmpty(location.getFulfillmentOptionLocationXrefs())) {
            CapableFulfillmentOptionDTO dto = new CapableFulfillmentOptionDTO(locationId);
            FulfillmentOption option;
            for (FulfillmentOptionLocationXref xref : location.getFulfillmentOptionLocationXrefs()) {
                option = xref.getFulfillmentOption();
                // Each linked option is flattened into a DTO from its id, price, name, type,
                // provider name, provider code and status URL.
                dto.addFulfillmentOption(new FulfillmentOptionDTO(option.getId(), option.getPrice(), option.getName(), option.getFulfillmentType(), option.getProviderName(), option.getProviderCode(), option.getFulfillmentStatusUrl()));
            }
            CAPABLE_FULFILLMENT_OPTIONS.put(locationId, dto);
            return dto.get(type);
        }
        return null;
    }

    @Override
    public Location findLocationByExternalId(String externalId) {
        // Defaults to active locations only.
        return findLocationByExternalId(externalId, true);
    }

    @Override
    public Location findLocationByExternalId(String externalId, boolean activeOnly) {
        return locationDao.findLocationByExternalId(externalId, activeOnly);
    }

    @Override
    public Location create() {
        return locationDao.create();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Location save(Location location) {
        return locationDao.save(location);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void archive(Location location) {
        // Inventory at the location is archived before the location is deleted; both run in one
        // transaction, so a runtime failure in either rolls back both.
        inventoryService.archiveInventories(location, true);
        locationDao.delete(location);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deletePermanently(Location location) {
        // Same order as archive, but the inventory is removed for good instead of archived.
        inventoryService.deleteInventoryPermanently(location);
        locationDao.delete(location);
    }

    @Override
    public FulfillmentOptionLocationXref create(Location location, FulfillmentOption fo) {
        // Sets both sides of the new cross-reference; nothing here saves it or adds it to the
        // location's own collection.
        FulfillmentOptionLocationXref xref = locationDao.createFulfillmentOptionLocationXref();
        xref.setLocation(location);
        xref.setFulfillmentOption(fo);
        return xref;
    }

    protected LocationDTO getLocationDTO(Location location, int depth) {
        // Depth 0 is the root, 1 its children, 2 grandchildren; a great-grandchild reaches depth 3
        // and comes back as null, so the loop below leaves it out.
        if (depth > 2) {
            // only two depth supported only
            return null;
        }
        LocationDTO locationDTO = new LocationDTO();
        locationDTO.setId(location.getId());
        locationDTO.setName(location.getName());
        locationDTO.setFullAddress(location.getFullAddress());
        locationDTO.setPhoneNumber(location.getPhoneNumber());
        locationDTO.setFulfillmentType(location.getFulfillmentType());
        locationDTO.setLatitude(location.getLatitude());
        locationDTO.setLongitude(location.getLongitude());
        LocationDTO child;
        // emptyIfNull lets a location with a null child list yield a DTO with no children.
        for (Location childLocation : CollectionUtils.emptyIfNull(location.getChildLocations())) {
            child = getLocationDTO(childLocation, depth + 1);
            if (child != null) {
                locationDTO.addChildLocation(child);
            }
        }
        return locationDTO;
    }
}
