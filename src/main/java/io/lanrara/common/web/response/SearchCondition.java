/*
 * Holds the search restrictions of a request in the order added; addSearchField drops null fields
 * and returns this so calls chain.
 */
package io.lanrara.common.web.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The search restrictions of a list request.
 */
public class SearchCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<SearchField> searchFields = new ArrayList<>();

    public SearchCondition addSearchField(SearchField searchField) {
        if (searchField != null) {
            searchFields.add(searchField);
        }
        return this;
    }

    public List<SearchField> getSearchFields() {
        return searchFields;
    }

    /**
     * Replaces the list itself; a null list makes the next addSearchField throw
     * NullPointerException.
     */
    public void setSearchFields(List<SearchField> searchFields) {
        this.searchFields = searchFields;
    }
}
