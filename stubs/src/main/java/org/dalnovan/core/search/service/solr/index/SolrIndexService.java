// Stand-in for the framework's solr index service: written from how this code calls it.
package org.dalnovan.core.search.service.solr.index;

import java.util.List;

import org.apache.solr.common.SolrInputDocument;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.common.locale.domain.Locale;

/**
 * Builds the search index documents of products and skus. The search server itself is not part
 * of this code: the documents are what would be sent to it.
 */
public interface SolrIndexService {

    /**
     * The document of the product or sku: its id and the values of every index field of its
     * entity type, filled by the index extension handlers or read from the property.
     */
    SolrInputDocument buildDocument(Indexable indexable, List<Locale> locales);
}
