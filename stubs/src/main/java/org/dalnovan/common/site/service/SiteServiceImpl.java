// Stand-in for the framework's site service: written from how this code calls it.
package org.dalnovan.common.site.service;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blSiteService")
public class SiteServiceImpl implements SiteService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    public List<Site> findAllSites() {
        return em.createQuery("SELECT s FROM " + SiteImpl.class.getName() + " s ORDER BY s.id", Site.class).getResultList();
    }

    @Override
    public List<Site> getFrontSiteOnly() {
        return em.createQuery("SELECT s FROM " + SiteImpl.class.getName() + " s WHERE s.admin = :admin ORDER BY s.id", Site.class)
                .setParameter("admin", Boolean.FALSE)
                .getResultList();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Site getCurrentSite() {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        if (context != null && context.getSite() != null) {
            return context.getSite();
        }
        Site admin = null;
        List<Site> sites = findAllSites();
        for (Site site : sites) {
            if (site.isAdmin()) {
                admin = site;
                break;
            }
        }
        if (admin != null) {
            return admin;
        }
        if (!sites.isEmpty()) {
            return sites.get(0);
        }
        // A shop without any site gets its admin site on first use.
        Site site = new SiteImpl();
        site.setName("admin");
        site.setAdmin(true);
        return save(site);
    }

    @Override
    public List<Long> getSiteShareSiteIds(Site site) {
        return site == null ? new ArrayList<>() : site.getSiteShareSiteIds();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Site save(Site site) {
        if (site.getId() == null) {
            em.persist(site);
            return site;
        }
        return em.merge(site);
    }
}
