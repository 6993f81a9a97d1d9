// Stand-in for the framework's site: written from how this code calls it.
package org.dalnovan.common.site.domain;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "BLC_SITE")
public class SiteImpl implements Site {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SITE_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "IS_ADMIN")
    protected Boolean admin = false;

    @ManyToOne(targetEntity = SiteImpl.class)
    @JoinColumn(name = "MARKER_SITE_ID")
    protected Site markerSite;

    @OneToMany(mappedBy = "markerSite", targetEntity = SiteImpl.class)
    protected List<Site> sharedSites = new ArrayList<>();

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

    @Override
    public boolean isAdmin() {
        return admin != null && admin;
    }

    @Override
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public Site getMarkerSite() {
        return markerSite;
    }

    @Override
    public void setMarkerSite(Site markerSite) {
        this.markerSite = markerSite;
    }

    @Override
    public Long getMarker() {
        return markerSite == null ? null : markerSite.getId();
    }

    @Override
    public Site getSiteMarker() {
        return isAdmin() ? this : markerSite;
    }

    @Override
    public List<Long> getSiteShareSiteIds() {
        Site root = isAdmin() || markerSite == null ? this : markerSite;
        List<Long> ids = new ArrayList<>();
        ids.add(root.getId());
        for (Site shared : root.getSharedSites()) {
            if (!ids.contains(shared.getId())) {
                ids.add(shared.getId());
            }
        }
        return ids;
    }

    @Override
    public List<Site> getSharedSites() {
        return sharedSites;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Site && id != null && id.equals(((Site) o).getId());
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
