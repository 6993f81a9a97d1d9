/*
 * Runs against the full application context and checks locations through the location service. A
 * saved location is looked up by id, by external id and as a DTO, ranked for the default
 * fulfillment location, matched to fulfillment options through its cross-reference, and then
 * archived. A second test builds a location group tied to a new site inside one transaction and
 * reads the site's groups back. Names come from ShopFixture.unique, so lookups by name or external
 * id hit only what the test made.
 */
package io.lanrara.core.location;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationGroup;
import io.lanrara.core.location.domain.LocationGroupSiteXref;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Locations saved, found and archived; the default fulfillment location, the capable
 * fulfillment options and the location groups come from them.
 */
@SpringBootTest(classes = LanraraApplication.class)
class LocationJobTest {

    @Resource(name = "rcmLocationService")
    private LocationService locationService;

    @Resource(name = "blFulfillmentOptionService")
    private FulfillmentOptionService fulfillmentOptionService;

    @Resource(name = "blSiteService")
    private SiteService siteService;

    @Resource(name = "blInventoryService")
    private ContextualInventoryService inventoryService;

    /**
     * Used only in the group test, to create and save the group and its site link.
     */
    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Resource
    private ShopFixture shop;

    /**
     * A shipping location of first priority, with a delivery option, is found by id and
     * external id, is the default fulfillment location (before an inactive one of the same priority
     * and one without priority) and offers its option; archived, it is neither any more. Archiving
     * a location archives its stock.
     */
    @Test
    void locationSavedFoundAndArchived() {
        // Inactive yet given the same top priority as the hub, so the default choice cannot rest
        // on priority alone.
        Location inactive = shop.location();
        inactive.setPriority(Integer.MIN_VALUE);
        inactive.setActive(false);
        Long inactiveId = locationService.save(inactive).getId();
        shop.location();
        FulfillmentOption option = fulfillmentOptionService.save(newOption());
        Location location = locationService.create();
        location.setName(ShopFixture.unique("hub"));
        // The external id copies the unique name, so the external-id lookup and the null after
        // archiving concern only this location.
        location.setExternalId(location.getName());
        location.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP.getType());
        location.setPriority(Integer.MIN_VALUE);
        // The link to the option is made through the service and added before the location is
        // saved, so the capability lookups by this location's id find the option.
        location.getFulfillmentOptionLocationXrefs().add(locationService.create(location, option));
        Long id = locationService.save(location).getId();

        assertEquals(location.getName(), locationService.findLocationById(id).getName());
        assertEquals(id, locationService.findLocationByExternalId(location.getExternalId()).getId());
        assertEquals(location.getName(), locationService.parseLocationDTO(id).getName());
        assertEquals(id, locationService.findDefaultFulfillmentLocation().getId());
        // The location ships physically but is asked for DIGITAL options and finds the linked
        // DIGITAL option; the pickup query below finds none, since no linked option has that type.
        assertEquals(option.getName(), locationService.getCapableFulfillmentOptions(FulfillmentType.DIGITAL, id).get(0).getName());
        assertTrue(locationService.getCapableFulfillmentOptions(FulfillmentType.PHYSICAL_PICKUP, id).isEmpty());
        // The inactive location is left out when locations are listed by shipping type.
        assertTrue(locationService.getLocationsByFulfillmentType(FulfillmentType.PHYSICAL_SHIP).stream()
                .noneMatch(found -> found.getId().equals(inactiveId)));

        // Archived through a fresh lookup by id, not through the instance built above.
        locationService.archive(locationService.findLocationById(id));
        // Lookup by id still returns the archived location with its flag set, while lookup by
        // external id returns null and the default moves to another location.
        assertTrue(locationService.findLocationById(id).isArchived());
        assertNull(locationService.findLocationByExternalId(location.getExternalId()));
        assertNotEquals(id, locationService.findDefaultFulfillmentLocation().getId());

        // A new sku is given stock at a location; archiving the location taken from the sku's
        // first inventory record leaves the sku with no inventory records.
        Sku sku = shop.skuInStock("1.00", 1);
        locationService.archive(inventoryService.findInventories(sku).get(0).getLocation());
        assertTrue(inventoryService.findInventories(sku).isEmpty());
    }

    /**
     * The locations of a group assigned to a site are that site's location groups.
     */
    @Test
    void locationGroupsOfASite() {
        Site site = new SiteImpl();
        site.setName(ShopFixture.unique("site"));
        Site savedSite = siteService.save(site);
        // Group, site link and location are all saved in one transaction: the link is added to the
        // group before the group is saved, and the saved group is what the location points to.
        Location grouped = shop.inTransaction(() -> {
            LocationGroup group = em.create(LocationGroup.class);
            group.setName(ShopFixture.unique("group"));
            LocationGroupSiteXref xref = em.create(LocationGroupSiteXref.class);
            xref.setLocationGroup(group);
            xref.setSite(savedSite);
            group.getLocationGroupSiteXrefs().add(xref);
            Location location = shop.location();
            location.setLocationGroup(em.save(group, true));
            return locationService.save(location);
        });
        // The site is new, so only the one grouped location comes back, both as a location list
        // and as an id list.
        List<Location> groups = locationService.getLocationGroups(savedSite.getId());
        assertEquals(1, groups.size());
        assertEquals(grouped.getId(), groups.get(0).getId());
        assertEquals(List.of(grouped.getId()), locationService.getLocationGroupIds(savedSite.getId()));
    }

    /** An option of a type no order here uses, so that it never becomes another order's default. */
    private static FulfillmentOption newOption() {
        FulfillmentOption option = new org.dalnovan.core.order.domain.FulfillmentOptionImpl();
        option.setName(ShopFixture.unique("parcel"));
        // DIGITAL is the type that the capability query in the first test asks for.
        option.setFulfillmentType(FulfillmentType.DIGITAL);
        option.setPrice(new Money(new BigDecimal("3.00")));
        return option;
    }
}
