// Stand-in for the framework's search domain: written from how this code calls it.
package org.dalnovan.core.search.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A facet of a search: the index field it counts on and the values chosen for it.
 */
public class SearchFacetDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String fieldName;
    protected String label;
    protected boolean active;
    protected List<String> selectedValues = new ArrayList<>();

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<String> getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(List<String> selectedValues) {
        this.selectedValues = selectedValues;
    }
}
