// Stand-in for the framework's site service: written from how this code calls it.
package org.dalnovan.common.site.service;

import java.util.List;

import org.dalnovan.common.site.domain.Site;

public interface SiteService {

    List<Site> findAllSites();

    /** Every site that is not the admin site. */
    List<Site> getFrontSiteOnly();

    /** The site of the current request, else the admin site (made when there is no site), else the first site. */
    Site getCurrentSite();

    List<Long> getSiteShareSiteIds(Site site);

    Site save(Site site);
}
