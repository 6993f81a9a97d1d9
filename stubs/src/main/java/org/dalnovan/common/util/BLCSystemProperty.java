// Stand-in for the framework's system properties: written from how this code calls it.
package org.dalnovan.common.util;

import org.springframework.context.ApplicationContext;

/**
 * Reads a setting from the application's environment (properties, system properties).
 */
public final class BLCSystemProperty {

    private BLCSystemProperty() {
    }

    /**
     * Reads only the environment; the framework also consults its system-properties service.
     */
    public static String resolveSystemProperty(String name) {
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        return context != null ? context.getEnvironment().getProperty(name) : System.getProperty(name);
    }

    public static boolean resolveBooleanSystemProperty(String name, boolean defaultValue) {
        String value = resolveSystemProperty(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static int resolveIntSystemProperty(String name, int defaultValue) {
        String value = resolveSystemProperty(name);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}
