package io.lanrara.core.location.domain;

import java.io.Serializable;

import org.dalnovan.common.site.domain.Site;

/**
 * Assignment of a location group to a site: the locations of the group serve that site.
 */
public interface LocationGroupSiteXref extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * Both ends are needed: getLocationGroups finds locations through the site id and group id of
     * these links.
     */
    LocationGroup getLocationGroup();

    void setLocationGroup(LocationGroup locationGroup);

    Site getSite();

    void setSite(Site site);
}
