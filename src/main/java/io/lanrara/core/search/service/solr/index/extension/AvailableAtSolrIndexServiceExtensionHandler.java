/*
 * Supplies the Solr index value for a product's availableAt property. When the field being indexed
 * maps to availableAt and the indexable is a Product, the date-time is formatted, stored in the
 * values map, and HANDLED is returned. Any other indexable or property returns NOT_HANDLED and
 * adds nothing.
 */
package io.lanrara.core.search.service.solr.index.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.LocalDateTimeUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionHandler;

/**
 * Product 의 properties 중 [availableAt] 에 대한 SolrField 의 값을 처리
 */
@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = 600)
public class AvailableAtSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values,
                                                       String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        // Both checks must pass: a Sku with a field named availableAt is not handled here, and the
        // cast on the next line relies on the instanceof test.
        if ((indexable instanceof Product) && field.getPropertyName().equals("availableAt")) {
            Product product = (Product) indexable;
            // The pattern gives a local date-time to whole seconds, with a literal T between date
            // and time and no zone offset or fractional part.
            values.put("", LocalDateTimeUtil.format(product.getAvailableAt(), "yyyy-MM-dd'T'HH:mm:ss"));

            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
