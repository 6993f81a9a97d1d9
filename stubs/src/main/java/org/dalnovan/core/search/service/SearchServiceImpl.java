// Stand-in for the framework's search service: written from how this code calls it.
package org.dalnovan.core.search.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.catalog.dao.ProductDao;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;
import org.dalnovan.core.search.domain.SearchResult;
import org.dalnovan.core.search.service.solr.SolrHelperService;
import org.dalnovan.core.search.service.solr.SolrSearchServiceExtensionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Builds the search query of the criteria and lets the search extension handlers modify it. The
 * search server is not part of this code, so the products are then read from the database with
 * the same criteria: by category, else by the query text in name or description.
 */
@Service("blSearchService")
public class SearchServiceImpl implements SearchService {

    protected static final String DEFAULT_SORT = "score desc";

    @Resource(name = "blProductDao")
    protected ProductDao productDao;

    @Resource(name = "blSolrHelperService")
    protected SolrHelperService solrHelperService;

    @Resource(name = "blSolrSearchServiceExtensionManager")
    protected SolrSearchServiceExtensionManager extensionManager;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public SearchResult findSearchResults(SearchCriteria searchCriteria) throws ServiceException {
        String qualifiedQuery = StringUtils.isBlank(searchCriteria.getQuery()) ? "*:*"
                : "(" + solrHelperService.sanitizeQuery(searchCriteria.getQuery()) + ")";
        SolrQuery query = new SolrQuery(qualifiedQuery);
        if (searchCriteria.getCategory() != null) {
            query.addFilterQuery("category:" + searchCriteria.getCategory().getId());
        }
        List<SearchFacetDTO> facets = new ArrayList<>();
        if (searchCriteria.getFilterCriteria() != null) {
            for (Map.Entry<String, String[]> filter : searchCriteria.getFilterCriteria().entrySet()) {
                SearchFacetDTO facet = new SearchFacetDTO();
                facet.setFieldName(filter.getKey());
                facet.setActive(filter.getValue() != null && filter.getValue().length > 0);
                if (filter.getValue() != null) {
                    for (String value : filter.getValue()) {
                        facet.getSelectedValues().add(value);
                        query.addFilterQuery(filter.getKey() + ":\"" + value + "\"");
                    }
                }
                facets.add(facet);
            }
        }
        query.set("sort", StringUtils.defaultIfBlank(searchCriteria.getSortQuery(), DEFAULT_SORT));
        int page = Math.max(searchCriteria.getPage(), 1);
        query.setStart((page - 1) * searchCriteria.getPageSize());
        query.setRows(searchCriteria.getPageSize());
        extensionManager.getProxy().modifySolrQuery(query, qualifiedQuery, facets, searchCriteria, DEFAULT_SORT);

        SearchCriteria unpaged = new SearchCriteria();
        unpaged.setCategory(searchCriteria.getCategory());
        unpaged.setQuery(searchCriteria.getQuery());
        unpaged.setFilterCriteria(searchCriteria.getFilterCriteria());
        unpaged.setPageSize(0);
        SearchResult result = new SearchResult();
        result.setQuery(query);
        result.setFacets(facets);
        result.setProducts(read(searchCriteria));
        result.setTotalResults(read(unpaged).size());
        result.setPage(page);
        result.setPageSize(searchCriteria.getPageSize());
        return result;
    }

    protected List<Product> read(SearchCriteria criteria) {
        if (criteria.getCategory() != null) {
            return productDao.readFilteredActiveProductsByCategory(null, criteria.getCategory().getId(), criteria);
        }
        return productDao.readFilteredActiveProductsByQuery(criteria.getQuery(), criteria);
    }
}
