// Stand-in for the framework's request context: written from how this code calls it.
package org.dalnovan.common.web;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.common.site.domain.Site;

/**
 * What the current request (or job) runs with: the request, site, currency, locale, customer and
 * whether it is an admin call. Kept per thread; a thread without one gets an empty context.
 */
public class BroadleafRequestContext {

    private static final ThreadLocal<BroadleafRequestContext> CONTEXT = ThreadLocal.withInitial(BroadleafRequestContext::new);

    protected HttpServletRequest request;
    protected Site site;
    protected BroadleafCurrency broadleafCurrency;
    protected Locale locale;
    protected Object customer;
    protected boolean admin;

    public static BroadleafRequestContext getBroadleafRequestContext() {
        return CONTEXT.get();
    }

    public static void setBroadleafRequestContext(BroadleafRequestContext context) {
        if (context == null) {
            CONTEXT.remove();
        } else {
            CONTEXT.set(context);
        }
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Long getCurrentSiteId() {
        return site == null ? null : site.getId();
    }

    public BroadleafCurrency getBroadleafCurrency() {
        return broadleafCurrency;
    }

    public void setBroadleafCurrency(BroadleafCurrency broadleafCurrency) {
        this.broadleafCurrency = broadleafCurrency;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Object getCustomer() {
        return customer;
    }

    public void setCustomer(Object customer) {
        this.customer = customer;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
