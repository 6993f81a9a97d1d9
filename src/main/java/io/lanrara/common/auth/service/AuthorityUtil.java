package io.lanrara.common.auth.service;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Roles of the current caller: the roles the user of the servlet request bound to the thread has.
 */
public final class AuthorityUtil {

    private AuthorityUtil() {
    }

    /**
     * Whether the caller has at least one of the roles.
     */
    public static boolean hasRole(String... roles) {
        // No request is bound outside a servlet request, or when the bound attributes are not
        // servlet ones. In that case, and for a null array, the answer is false rather than an
        // exception.
        HttpServletRequest request = getRequest();
        if (roles == null || request == null) {
            return false;
        }
        // An empty array gives false.
        for (String role : roles) {
            if (request.isUserInRole(role)) {
                return true;
            }
        }
        return false;
    }

    private static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }
}
