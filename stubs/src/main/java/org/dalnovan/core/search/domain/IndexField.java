// Stand-in for the framework's search domain: written from how this code calls it.
package org.dalnovan.core.search.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A field that is put in the search index, with the index types it is kept under.
 */
public interface IndexField extends Serializable {

    Long getId();

    void setId(Long id);

    Field getField();

    void setField(Field field);

    Boolean getSearchable();

    void setSearchable(Boolean searchable);

    List<IndexFieldType> getFieldTypes();

    void setFieldTypes(List<IndexFieldType> fieldTypes);
}
