/*
 * Contract for a stock-holding location entity. Besides its identity, soft delete, priority and
 * external id, it carries a fulfillment type, a return location, coordinates, contact data, keyed
 * attributes, a group, inventories and links to fulfillment options. It also navigates a hierarchy
 * of child locations and answers whether another location is associated with it.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.jpa.domain.embedded.Phone;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.inventory.domain.Inventory;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.order.service.type.FulfillmentType;

public interface Location extends EssentialEntity, SoftDelete, Priority, ExternalId {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_LOCATION";

    /**
     * These region names match the cache region that the location cross-reference entities
     * declare, so their cached rows share one region.
     */
    String CACHE_REGION_NAME = "blLocationElements";
    String CACHE_QUERY_REGION_NAME = "blLocationQueryElements";

    @Override
    Long getId();

    void setId(Long id);

    @Override
    String getName();

    @Override
    void setName(String name);

    FulfillmentType getFulfillmentType();

    /**
     * The setter takes a String while the getter returns FulfillmentType, so callers pass the
     * type's string form.
     */
    void setFulfillmentType(String fulfillmentType);

    Location getReturnLocation();

    void setReturnLocation(Location returnLocation);

    String getCustomType();

    void setCustomType(String customType);

    String getCustomTaxonomy();

    void setCustomTaxonomy(String customTaxonomy);

    /**
     * Boxed Boolean, so callers must handle null as well as true and false.
     */
    Boolean isAutomaticInventory();

    void setAutomaticInventory(Boolean automaticInventory);

    Double getLongitude();

    void setLongitude(Double longitude);

    Double getLatitude();

    void setLatitude(Double latitude);

    Address getAddress();

    void setAddress(final Address address);

    String getFullAddress();

    Phone getPhone();

    void setPhone(final Phone phone);

    String getPhoneNumber();

    Map<String, LocationAttribute> getLocationAttributes();

    void setLocationAttributes(Map<String, LocationAttribute> locationAttributes);

    /**
     * The child hierarchy is held through cross-reference entities rather than direct Location
     * references.
     */
    List<LocationXref> getAllChildLocationXrefs();

    void setAllChildLocationXrefs(List<LocationXref> allChildLocationXrefs);

    LocationGroup getLocationGroup();

    void setLocationGroup(LocationGroup locationGroup);

    List<Inventory> getInventories();

    void setInventories(List<Inventory> inventories);

    List<FulfillmentOptionLocationXref> getFulfillmentOptionLocationXrefs();

    void setFulfillmentOptionLocationXrefs(List<FulfillmentOptionLocationXref> fulfillmentOptionLocationXrefs);

    List<Location> getChildLocations();

    List<Location> getFullHierarchicalLocations();

    List<Location> getFullHierarchicalLocations(List<Location> locations);

    /**
     * The transfer service calls this on the target with the source as argument and refuses the
     * transfer when it returns false.
     */
    boolean isAssociatedLocation(Location location);
}
