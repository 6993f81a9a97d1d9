package io.lanrara.core.location.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of locations that is shared with one or more sites.
 */
public interface LocationGroup extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    /**
     * The sites this group is assigned to; the group owns these links, so removing one from the
     * list deletes it.
     */
    List<LocationGroupSiteXref> getLocationGroupSiteXrefs();

    void setLocationGroupSiteXrefs(List<LocationGroupSiteXref> locationGroupSiteXrefs);
}
