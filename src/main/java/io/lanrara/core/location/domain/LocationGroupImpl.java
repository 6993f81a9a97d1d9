/*
 * Maps a named location group to the T_LOCATION_GROUP table as a JPA entity, with subclasses in
 * joined tables and entries held in the blLocationElements second-level cache region. The group
 * has no column for sites. Its site links are a one-to-many list whose foreign key sits on each
 * LocationGroupSiteXrefImpl's locationGroup field, and the group cascades every entity operation
 * to them.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity for a group of locations; locations point at their group, and the group is assigned to
 * sites through its site links, which it owns.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_GROUP")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "LocationGroupImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class LocationGroupImpl implements LocationGroup {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationGroupId", columnName = "SHARE_ID")
    protected Long id;

    /**
     * GROUP_NAME is declared not nullable, so a group must have a name before it is flushed.
     */
    @Column(name = "GROUP_NAME", nullable = false)
    @AdminPresentation(friendlyName = "LocationGroupImpl_Name", order = 100, prominent = true, gridOrder = 100, requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    /**
     * Because of mappedBy, only each xref's locationGroup field writes the link: an xref added
     * here without its group set stores no link. Cascade ALL saves and deletes xrefs with the
     * group. Orphan removal deletes any xref taken out of this list. Batch size 20 lets Hibernate
     * load these lists for up to 20 groups in one query.
     */
    @OneToMany(mappedBy = "locationGroup", targetEntity = LocationGroupSiteXrefImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @BatchSize(size = 20)
    protected List<LocationGroupSiteXref> locationGroupSiteXrefs = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the held list itself, not a copy, so adding to or removing from it changes what is
     * saved, and removed entries are deleted through orphan removal.
     */
    @Override
    public List<LocationGroupSiteXref> getLocationGroupSiteXrefs() {
        return locationGroupSiteXrefs;
    }

    @Override
    public void setLocationGroupSiteXrefs(List<LocationGroupSiteXref> locationGroupSiteXrefs) {
        this.locationGroupSiteXrefs = locationGroupSiteXrefs;
    }
}
