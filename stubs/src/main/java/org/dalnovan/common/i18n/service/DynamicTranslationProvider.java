// Stand-in for the framework's translations: written from how this code calls it.
package org.dalnovan.common.i18n.service;

/**
 * The text of an entity field in the current locale. No translations are kept, so the stored
 * value is the text.
 */
public final class DynamicTranslationProvider {

    private DynamicTranslationProvider() {
    }

    public static String getValue(Object entity, String property, String defaultValue) {
        return defaultValue;
    }
}
