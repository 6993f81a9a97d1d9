// Stand-in for the framework's request utilities: written from how this code calls it.
package org.dalnovan.common.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.dalnovan.common.web.BroadleafRequestContext;

/**
 * Session attributes of the current request; without a request (a job, a test) they are skipped.
 */
public final class BLCRequestUtils {

    private BLCRequestUtils() {
    }

    /**
     * Skips the framework's stateless-request check; any request's session is used.
     */
    private static HttpSession session(boolean create) {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        HttpServletRequest request = context == null ? null : context.getRequest();
        return request == null ? null : request.getSession(create);
    }

    public static Object getSessionAttributeIfOk(String name) {
        HttpSession session = session(false);
        return session == null ? null : session.getAttribute(name);
    }

    public static void setSessionAttributeIfOk(String name, Object value) {
        HttpSession session = session(true);
        if (session != null) {
            session.setAttribute(name, value);
        }
    }

    public static void removeSessionAttributeIfOk(String name) {
        HttpSession session = session(false);
        if (session != null) {
            session.removeAttribute(name);
        }
    }
}
