// Stand-in for the framework's search service: written from how this code calls it.
package org.dalnovan.core.search.service;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchResult;

public interface SearchService {

    /**
     * The active products of the criteria's category, or matching its query, filtered, sorted
     * and paged by the criteria.
     */
    SearchResult findSearchResults(SearchCriteria searchCriteria) throws ServiceException;
}
