// Stand-in for the framework's solr search extension: written from how this code calls it.
package org.dalnovan.core.search.service.solr;

import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;

/**
 * Base of search handlers: handles nothing until a method is overridden.
 */
public abstract class AbstractSolrSearchServiceExtensionHandler implements SolrSearchServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType modifySolrQuery(SolrQuery query, String qualifiedSolrQuery, List<SearchFacetDTO> facets,
            SearchCriteria searchCriteria, String defaultSort) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
