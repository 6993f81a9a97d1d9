// Stand-in for the framework's solr helper: written from how this code calls it.
package org.dalnovan.core.search.service.solr;

import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;

/**
 * Names and keys of the search index.
 */
public interface SolrHelperService {

    /**
     * The index field name of the field kept as the given type: abbreviation (or property name
     * with dots made underscores) and the type suffix, e.g. "price_p".
     */
    String getPropertyNameForFieldSearchable(Field field, FieldType fieldType);

    /**
     * The index field name of a localized value: the locale code before the type suffix.
     */
    String getPropertyNameForFieldSearchable(Field field, FieldType fieldType, String localeCode);

    /**
     * The document id of a product or sku, e.g. "product_12".
     */
    String getSolrDocumentId(Indexable indexable);

    /**
     * The query with its special characters escaped.
     */
    String sanitizeQuery(String query);
}
