// Stand-in for the framework's search domain: written from how this code calls it.
package org.dalnovan.core.search.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Category;

/**
 * What to search: a category or a query, facet filters, sort and page.
 */
public class SearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String SORT_STRING = "sort";
    public static final String PAGE_NUMBER = "page";
    public static final String PAGE_SIZE_STRING = "pageSize";
    public static final String QUERY_STRING = "q";

    protected Category category;
    protected String query;
    protected Map<String, String[]> filterCriteria = new HashMap<>();
    protected String sortQuery;
    protected int page = 1;
    protected int pageSize = 15;

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Map<String, String[]> getFilterCriteria() {
        return filterCriteria;
    }

    public void setFilterCriteria(Map<String, String[]> filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    public String getSortQuery() {
        return sortQuery;
    }

    public void setSortQuery(String sortQuery) {
        this.sortQuery = sortQuery;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
