package io.lanrara.common.jpa.domain.template;

import org.dalnovan.common.site.domain.Site;

/**
 * Entity template: the site the row belongs to.
 */
public interface SiteAware {

    /**
     * How Site is stored follows from its type, as described on TemplateProperty.
     */
    @TemplateProperty(name = "site", column = "SITE_ID")
    default Site getSite() {
        return TemplateValues.get(this, "site");
    }

    default void setSite(Site site) {
        TemplateValues.set(this, "site", site);
    }
}
