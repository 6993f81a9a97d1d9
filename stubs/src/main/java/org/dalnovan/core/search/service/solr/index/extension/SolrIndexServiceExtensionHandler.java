// Stand-in for the framework's solr index extension: written from how this code calls it.
package org.dalnovan.core.search.service.solr.index.extension;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;

/**
 * Called by the index service for every field of an indexed product or sku.
 */
public interface SolrIndexServiceExtensionHandler extends ExtensionHandler {

    /**
     * Puts the values of the field for the indexable into values, keyed by locale code ("" when
     * not localized). A handler that did so returns HANDLED; NOT_HANDLED lets the index service
     * read the property itself.
     */
    ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType,
            Map<String, Object> values, String propertyName, List<Locale> locales)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;
}
