// Stand-in for the framework's site: written from how this code calls it.
package org.dalnovan.common.site.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A storefront or the admin site. Front sites share their data under the admin site that is their
 * marker.
 */
public interface Site extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    /** True for the admin site. */
    boolean isAdmin();

    void setAdmin(boolean admin);

    /** The admin site this site belongs to, or null. */
    Site getMarkerSite();

    void setMarkerSite(Site markerSite);

    /** The id of the admin site this site belongs to, or null. */
    Long getMarker();

    /** The site the data is shared under: the admin site itself, else its marker site. */
    Site getSiteMarker();

    /** The ids of the sites sharing data with this one: the marker site and the sites under it. */
    List<Long> getSiteShareSiteIds();

    List<Site> getSharedSites();
}
