/*
 * JPA entity that links a location group to a site as a row of T_LOCATION_GROUP_SITE. Both
 * associations are required and cascade only REFRESH, so refreshing a link reloads its group and
 * site from the database. Persist, merge and remove do not cascade, so the group and site must
 * already be managed before a link that names them is saved. It is cached with nonstrict
 * read-write in the location elements region.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_GROUP_SITE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "LocationGroupImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class LocationGroupSiteXrefImpl implements LocationGroupSiteXref {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationGroupSiteXrefId", columnName = "XREF_ID")
    protected Long id;

    /**
     * The group is joined through the SHARE_ID column, not a column named after the group.
     */
    @ManyToOne(targetEntity = LocationGroupImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "SHARE_ID")
    protected LocationGroup locationGroup;

    @ManyToOne(targetEntity = SiteImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "SITE_ID")
    protected Site site;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public LocationGroup getLocationGroup() {
        return locationGroup;
    }

    @Override
    public Site getSite() {
        return site;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setLocationGroup(final LocationGroup locationGroup) {
        this.locationGroup = locationGroup;
    }

    @Override
    public void setSite(final Site site) {
        this.site = site;
    }
}
