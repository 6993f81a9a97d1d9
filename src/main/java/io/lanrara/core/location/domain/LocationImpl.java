/*
 * Maps a location row to JPA and admin metadata, and derives read-only views over its relations. A
 * location links upward through the single parentLocation column and downward through LocationXref
 * rows in allChildLocationXrefs; the two are stored apart and nothing here keeps them in step.
 * getChildCategoryXrefs filters the downward links to active children into the transient
 * childLocationXrefs cache, and getChildLocations unwraps that cache. getFullHierarchicalLocations
 * walks both directions with one shared list, so each reachable location appears once. That walk
 * is memoized in fullHierarchicalLocations, which isAssociatedLocation reads, so both caches
 * reflect the relations as they stood when first computed.
 */
package io.lanrara.core.location.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.jpa.domain.embedded.Phone;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationValueImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationDataDrivenEnumeration;
import org.dalnovan.common.presentation.AdminPresentationMap;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.OptionFilterParam;
import org.dalnovan.common.presentation.OptionFilterParamType;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The type Location impl.
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name="T_LOCATION")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "LocationImpl",
    populateToOneFields = PopulateToOneFieldsEnum.TRUE,
    additionalCustomCriteria = "ADMIN_CRITERIA_LOCATION")
@AdminPresentationMergeOverrides({
        // Adjusts the admin metadata of a property named priority so it is editable, prominent,
        // required, visible everywhere and placed at grid position 3000.
        @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000),
                @AdminPresentationMergeEntry(propertyType = "required", overrideValue = "REQUIRED"),
                @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
        })
})
public class LocationImpl implements Location, AdminMainEntity {

    /**
     * The Id.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationId", columnName = "LOCATION_ID")
    protected Long id;

    /**
     * The Name.
     */
    @Column(name = "LOCATION_NAME", nullable = false)
    @AdminPresentation(friendlyName = "LocationImpl_Name", order = 100, prominent = true, gridOrder = 100, requiredOverride = RequiredOverride.REQUIRED, translatable = true)
    protected String name;

    /**
     * 전달 타입
     */
    @Column(name = "FULFILLMENT_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_FulfillmentType", tooltip = "LocationImpl_FulfillmentType_Tooltip", order = 700, requiredOverride = RequiredOverride.REQUIRED,
            prominent = true, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "org.dalnovan.core.order.service.type.FulfillmentType",
            defaultValue = "PHYSICAL_SHIP")
    protected String fulfillmentType;

    /**
     * The Custom type.
     */
    @Column(name = "CUSTOM_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_CustomType", tab = "Tab_Advanced", tabOrder =
            1100, order = 6100, fieldType = SupportedFieldType.DATA_DRIVEN_ENUMERATION, helpText = "LocationImpl_CustomType_HelpText")
    @AdminPresentationDataDrivenEnumeration(optionCanEditValues = true, optionListEntity =
            DataDrivenEnumerationValueImpl.class, optionFilterParams = @OptionFilterParam(param = "type.key",
            value = "LOCATION_CUSTOM_TYPE", paramType = OptionFilterParamType.STRING),
            optionDisplayFieldName = "key", optionValueFieldName = "display")
    protected String customType;

    /**
     * The Custom taxonomy.
     */
    @Column(name = "CUSTOM_TAXONOMY")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_CustomTaxonomy", tab = "Tab_Advanced", tabOrder =
           1100, order = 6200, fieldType = SupportedFieldType.DATA_DRIVEN_ENUMERATION, helpText = "LocationImpl_CustomTaxonomy_HelpText")
    @AdminPresentationDataDrivenEnumeration(optionCanEditValues = true, optionListEntity =
           DataDrivenEnumerationValueImpl.class, optionFilterParams = @OptionFilterParam(param = "type.key",
           value = "LOCATION_CUSTOM_TAXONOMY", paramType = OptionFilterParamType.STRING),
           optionDisplayFieldName = "key", optionValueFieldName = "display")
    protected String customTaxonomy;

    /**
     * The Automatic inventory.
     */
    @Column(name = "IS_AUTOMATIC")
    @AdminPresentation(friendlyName = "LocationImpl_IsAutomaticInventory", tab = "Tab_Advanced", tabOrder = 1100,
            order = 6300, defaultValue = "false", tooltip = "LocationImpl_IsAutomaticInventory_Tooltip")
    protected Boolean automaticInventory = false;

    /**
     * The Parent location.
     */
    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "PARENT_LOCATION_ID")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_ParentLocation", tooltip = "LocationImpl_ParentLocation_Tooltip", tab = "Tab_Advanced",
            tabOrder = 1100, order = 6500)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name", customCriteria = {"NOT_SELF_REFERENCE"})
    protected Location parentLocation;

    /**
     * The Return location.
     */
    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "RETURN_LOCATION_ID")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_ReturnLocation", tooltip = "LocationImpl_ReturnLocation_Tooltip", tab = "Tab_Advanced",
            tabOrder = 1100, order = 6600)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name", customCriteria = {"NOT_SELF_REFERENCE"})
    protected Location returnLocation;

    /**
     * The Location group.
     */
    @ManyToOne(targetEntity = LocationGroupImpl.class)
    @JoinColumn(name = "SHARED_ID")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_LocationGroup", tooltip = "LocationImpl_LocationGroup_Tooltip", tab = "Tab_Advanced",
            tabOrder = 1100, order = 6700)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected LocationGroup locationGroup;

    /**
     * 지리 좌표
     */
    @Column(name = "LONGITUDE")
    @AdminPresentation(friendlyName = "LocationImpl_Longitude", tooltip = "LocationImpl_Longitude_Tooltip", order = 100, tab = "Tab_Address", tabOrder =
            100000000, group = @AdminPresentationGroup(name = "Group_Address", order = 410))
    protected Double longitude;

    /**
     * 지리 좌표
     */
    @Column(name = "LATITUDE")
    @AdminPresentation(friendlyName = "LocationImpl_Latitude", tooltip = "LocationImpl_Latitude_Tooltip", order = 200,
            tab = "Tab_Address", tabOrder = 100000000, group = @AdminPresentationGroup(name = "Group_Address",
            order = 410))
    protected Double latitude;

    /**
     * The Address.
     */
    @Embedded
    protected Address address;

    /**
     * The Full address.
     */
    @Transient
    @AdminPresentation(excluded = true)
    protected String fullAddress;

    /**
     * The Phone.
     */
    @Embedded
    protected Phone phone;

    /**
     * The Phone number.
     */
    @Transient
    @AdminPresentation(excluded = true)
    protected String phoneNumber;

    // Loaded entries are keyed by each attribute's own name column through @MapKey, so an entry
    // put under a different key comes back under its name after a reload. Cascade ALL with
    // orphanRemoval means removing an entry deletes its row, and deleting the location deletes all
    // its attributes.
    @OneToMany(mappedBy = "location", targetEntity = LocationAttributeImpl.class, cascade =
            {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCategories")
    @MapKey(name = "name")
    @BatchSize(size = 50)
    @AdminPresentationMap(friendlyName = "LocationImpl_LocationAttributes", tab = "Tab_Advanced", tabOrder =
            1100, order = 1000, deleteEntityUponRemove = true, forceFreeFormKeys = true, keyPropertyFriendlyName = "Attribute_Name")
    protected Map<String, LocationAttribute> locationAttributes = new HashMap();

    // Every outgoing link to a child location, inactive children included, mapped back through
    // LocationXrefImpl.parentLocation and loaded in priority order. Cascade leaves out remove, yet
    // orphanRemoval still deletes a link row once it leaves this list; the child locations
    // themselves are untouched because a link cascades only refresh to them.
    @OneToMany(targetEntity = LocationXrefImpl.class, mappedBy = "parentLocation", orphanRemoval =
            true, cascade = {CascadeType.MERGE, CascadeType.PERSIST, CascadeType.REFRESH})
    @OrderBy(value = "priority")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blLocationElements")
    @BatchSize(size = 50)
    @AdminPresentationAdornedTargetCollection(targetObjectProperty = "childLocation", parentObjectProperty = "parentLocation",
            friendlyName = "Location_allChildLocationTitle", sortProperty = "priority", gridVisibleFields = {"name", "fulfillmentType"},
            order = 4000)
    protected List<LocationXref> allChildLocationXrefs = new ArrayList();

    /**
     * The Inventories.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "location", targetEntity = InventoryImpl.class)
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "LocationImpl_Inventories", order = 50, excluded = true)
    protected List<Inventory> inventories = new ArrayList();

    /**
     * 가용 전달옵션
     */
    @JsonIgnore
    @OneToMany(mappedBy = "location", targetEntity = FulfillmentOptionLocationXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blLocationElements")
    @BatchSize(size = 20)
    @AdminPresentationAdornedTargetCollection(targetObjectProperty = "fulfillmentOption", parentObjectProperty = "location", friendlyName =
            "LocationImpl_FulfillmentOptions", gridVisibleFields = {"name"}, order = 1000)
    protected List<FulfillmentOptionLocationXref> fulfillmentOptionLocationXrefs = new ArrayList();

    /**
     * The Child xref sorted.
     */
    @Transient
    protected Boolean childXrefSorted = Boolean.valueOf(false);

    /**
     * The Child location xrefs.
     */
    @Transient
    protected List<LocationXref> childLocationXrefs = new ArrayList();

    /**
     * The Full hierarchical locations.
     */
    @Transient
    protected List<Location> fullHierarchicalLocations;

    @Override
    public FulfillmentType getFulfillmentType() {
        // A null column stays null rather than going through getInstance; any other stored code is
        // turned into the typed FulfillmentType by that lookup. The admin default of PHYSICAL_SHIP
        // applies only in the admin form, so an entity built in code holds null here until
        // setFulfillmentType is called.
        return (FulfillmentType)(fulfillmentType == null ? null : FulfillmentType.getInstance(FulfillmentType.class, this.fulfillmentType));
    }


    @Override
    public String getFullAddress() {
        // Derived from the embedded Address on every call, so it always matches the current
        // address fields; with no address it yields null.
        if(address == null){
            return null;
        }

        return address.getFullAddress();
    }


    @Override
    public Boolean isAutomaticInventory() {
        // Unboxes with a null default, so a row stored with IS_AUTOMATIC null reads as false here,
        // while getAutomaticInventory returns the raw null.
        return BooleanUtils.toBooleanDefaultIfNull(automaticInventory, false);
    }


    @Override
    public String getPhoneNumber() {
        // Built from the embedded Phone on every call; an absent phone yields null rather than an
        // empty string.
        if(phone == null) {
            return null;
        }
        return phone.getFullPhoneNumber();
    }

    @Override
    public Map<String, LocationAttribute> getLocationAttributes() {
        return this.locationAttributes;
    }

    @Override
    public void setLocationAttributes(Map<String, LocationAttribute> locationAttributes) {
        this.locationAttributes = locationAttributes;
    }

    @Override
    public List<Location> getChildLocations() {
        // A new list on every call, never null, so callers may change it freely. It holds only
        // children that were active when the xref cache was filled, in the order of
        // allChildLocationXrefs.
        List<Location> locations = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(getChildCategoryXrefs())){
            for(LocationXref xref : getChildCategoryXrefs()){
                locations.add(xref.getChildLocation());
            }
        }
        return locations;
    }

    // Lazily fills the transient cache with links whose child is active, then hands back a
    // read-only view of it. The cache is filled only while it is empty. Once it holds an entry,
    // later changes to allChildLocationXrefs or to a child's active state go unseen until
    // setChildLocationXrefs replaces it. If no child is active, the scan repeats on every call.
    protected List<LocationXref> getChildCategoryXrefs() {
        if (this.childLocationXrefs.isEmpty()) {
            for (LocationXref xref : this.allChildLocationXrefs) {
                // Each link must carry a child, which LocationXrefImpl maps as required; a null
                // child here would throw.
                if (xref.getChildLocation().isActive()) {
                    this.childLocationXrefs.add(xref);
                }
            }
        }

        // Read-only so callers cannot add to the cache through it; the underlying list stays
        // writable through getChildLocationXrefs.
        return Collections.unmodifiableList(this.childLocationXrefs);
    }

    @Override
    public List<Location> getFullHierarchicalLocations() {
        // Computed once per instance, with the walk starting from this location. Later calls
        // return the same mutable list, so a caller that modifies it changes what
        // isAssociatedLocation sees. Assigning null through setFullHierarchicalLocations forces a
        // fresh walk.
        if (fullHierarchicalLocations == null) {
            fullHierarchicalLocations = getFullHierarchicalLocations(null);
        }
        return fullHierarchicalLocations;
    }

    // Depth-first walk that appends to, and returns, the list it is given. A caller passing a list
    // must already have added this location, as the recursive calls below do; only the null entry
    // point seeds the list with this. Example: B has parent A and one active child C, and A's
    // links list only B. Starting at B gives [B]. A is added and walked, and it finds B already
    // present. C is then added and walked, and its parent B is skipped, giving [B, A, C].
    @Override
    public List<Location> getFullHierarchicalLocations(List<Location> currentHierarchy) {
        if(currentHierarchy == null){
            currentHierarchy = new ArrayList<>();
            currentHierarchy.add(this);
        }
        // Holds at most one entry, the parent from PARENT_LOCATION_ID; parents are followed even
        // when inactive, unlike children.
        List<Location> myParentLocations = new ArrayList<>();
        if(getParentLocation() != null){
            // walked with the shared hierarchy so a parent listing this location as a child does not recurse forever
            myParentLocations.add(getParentLocation());
        }

        for (Location location : myParentLocations) {
            // For LocationImpl, which inherits equals from Object, this check is by instance
            // identity. The location is added before recursing, so any later path that reaches it
            // again stops here.
            if (!currentHierarchy.contains(location)) {
                currentHierarchy.add(location);
                location.getFullHierarchicalLocations(currentHierarchy);
            }
        }

        // Children come from this location's own active links, not from other locations whose
        // parentLocation points here.
        for (Location location : getChildLocations()) {
            if (!currentHierarchy.contains(location)) {
                currentHierarchy.add(location);
                location.getFullHierarchicalLocations(currentHierarchy);
            }
        }
        return currentHierarchy;
    }

    @Override
    public boolean isAssociatedLocation(Location other) {
        // True when other is this location or any location the memoized walk reached through
        // parent links or active child links; the answer reflects the hierarchy as of the first
        // walk.
        List<Location> locations = getFullHierarchicalLocations();
        return locations.contains(other);
    }

    // Supplies the admin main-entity display name; a location with no name set yields null.
    public String getMainEntityName() {
        return getName();
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getCustomType() {
        return this.customType;
    }

    @Override
    public String getCustomTaxonomy() {
        return this.customTaxonomy;
    }

    // Raw field, possibly null for a loaded row; isAutomaticInventory gives the null-safe value.
    public Boolean getAutomaticInventory() {
        return this.automaticInventory;
    }

    public Location getParentLocation() {
        return this.parentLocation;
    }

    @Override
    public Location getReturnLocation() {
        return this.returnLocation;
    }

    @Override
    public LocationGroup getLocationGroup() {
        return this.locationGroup;
    }

    @Override
    public Double getLongitude() {
        return this.longitude;
    }

    @Override
    public Double getLatitude() {
        return this.latitude;
    }

    @Override
    public Address getAddress() {
        return this.address;
    }

    @Override
    public Phone getPhone() {
        return this.phone;
    }

    @Override
    public List<LocationXref> getAllChildLocationXrefs() {
        return this.allChildLocationXrefs;
    }

    @Override
    public List<Inventory> getInventories() {
        return this.inventories;
    }

    @Override
    public List<FulfillmentOptionLocationXref> getFulfillmentOptionLocationXrefs() {
        return this.fulfillmentOptionLocationXrefs;
    }

    public Boolean getChildXrefSorted() {
        return this.childXrefSorted;
    }

    // Returns the mutable cache behind getChildCategoryXrefs; adding to it while it is empty stops
    // the active-child filter from ever running.
    public List<LocationXref> getChildLocationXrefs() {
        return this.childLocationXrefs;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    // Stores the code unchecked; it is resolved only when getFulfillmentType reads it.
    @Override
    public void setFulfillmentType(final String fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    @Override
    public void setCustomType(final String customType) {
        this.customType = customType;
    }

    @Override
    public void setCustomTaxonomy(final String customTaxonomy) {
        this.customTaxonomy = customTaxonomy;
    }

    @Override
    public void setAutomaticInventory(final Boolean automaticInventory) {
        // Accepts null, which isAutomaticInventory later reads as false.
        this.automaticInventory = automaticInventory;
    }

    // Changes only the upward link: no LocationXref is created on the new parent, and an already
    // memoized hierarchy is not recomputed.
    public void setParentLocation(final Location parentLocation) {
        this.parentLocation = parentLocation;
    }

    @Override
    public void setReturnLocation(final Location returnLocation) {
        this.returnLocation = returnLocation;
    }

    @Override
    public void setLocationGroup(final LocationGroup locationGroup) {
        this.locationGroup = locationGroup;
    }

    @Override
    public void setLongitude(final Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void setLatitude(final Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void setAddress(final Address address) {
        this.address = address;
    }

    @Override
    public void setPhone(final Phone phone) {
        this.phone = phone;
    }

    // Swaps the whole link list, but the transient childLocationXrefs cache keeps what it already
    // held, so derived child lists may still show the old links.
    @Override
    public void setAllChildLocationXrefs(final List<LocationXref> allChildLocationXrefs) {
        this.allChildLocationXrefs = allChildLocationXrefs;
    }

    @Override
    @JsonIgnore
    public void setInventories(final List<Inventory> inventories) {
        this.inventories = inventories;
    }

    @Override
    @JsonIgnore
    public void setFulfillmentOptionLocationXrefs(final List<FulfillmentOptionLocationXref> fulfillmentOptionLocationXrefs) {
        this.fulfillmentOptionLocationXrefs = fulfillmentOptionLocationXrefs;
    }

    public void setChildXrefSorted(final Boolean childXrefSorted) {
        this.childXrefSorted = childXrefSorted;
    }

    // A non-empty list is returned by getChildCategoryXrefs as is, without the active filter; an
    // empty one triggers a fresh filtered scan on the next call.
    public void setChildLocationXrefs(final List<LocationXref> childLocationXrefs) {
        this.childLocationXrefs = childLocationXrefs;
    }

    // Passing null clears the memo so the next getFullHierarchicalLocations() call walks again; a
    // non-null list is returned as given.
    public void setFullHierarchicalLocations(final List<Location> fullHierarchicalLocations) {
        this.fullHierarchicalLocations = fullHierarchicalLocations;
    }
}
