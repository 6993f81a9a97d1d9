package io.lanrara.common.jpa.domain.template;

import org.dalnovan.common.site.domain.Site;

/**
 * Entity template: the site marker the row is shared under (no marker: every site).
 */
public interface SiteMarker {

    /**
     * This is also typed Site, but it is a separate property and column from SiteAware's site.
     * Null means every site.
     */
    @TemplateProperty(name = "siteMarker", column = "SITE_MARKER_ID")
    default Site getSiteMarker() {
        return TemplateValues.get(this, "siteMarker");
    }

    default void setSiteMarker(Site siteMarker) {
        TemplateValues.set(this, "siteMarker", siteMarker);
    }
}
