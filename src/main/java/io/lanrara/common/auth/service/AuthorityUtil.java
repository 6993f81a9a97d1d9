package io.lanrara.common.auth.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Roles of the current caller: the roles granted to the current thread (see runAs / grant), and,
 * when a servlet request is bound to the thread, the roles its user has.
 */
public final class AuthorityUtil {

    private static final ThreadLocal<Set<String>> GRANTED = ThreadLocal.withInitial(HashSet::new);

    private AuthorityUtil() {
    }

    /**
     * Whether the caller has at least one of the roles.
     */
    public static boolean hasRole(String... roles) {
        if (roles == null) {
            return false;
        }
        Set<String> granted = GRANTED.get();
        HttpServletRequest request = getRequest();
        for (String role : roles) {
            if (granted.contains(role) || (request != null && request.isUserInRole(role))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grants the roles to the current thread until revokeAll.
     */
    public static void grant(String... roles) {
        GRANTED.get().addAll(Arrays.asList(roles));
    }

    public static void revokeAll() {
        GRANTED.remove();
    }

    public static Set<String> getGrantedRoles() {
        return Collections.unmodifiableSet(GRANTED.get());
    }

    /**
     * Runs the work with the roles granted to the current thread, then restores the roles it had.
     */
    public static <T> T runAs(Callable<T> work, String... roles) throws Exception {
        Set<String> before = new HashSet<>(GRANTED.get());
        grant(roles);
        try {
            return work.call();
        } finally {
            GRANTED.set(before);
        }
    }

    private static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }
}
