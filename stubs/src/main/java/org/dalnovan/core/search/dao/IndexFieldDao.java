// Stand-in for the framework's search dao: written from how this code calls it.
package org.dalnovan.core.search.dao;

import java.util.List;

import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;

public interface IndexFieldDao {

    /**
     * The index field of the given entity type and property name, or null.
     */
    IndexField findIndexField(FieldEntityType entityType, String propertyName);

    IndexField findIndexFieldById(Long id);

    IndexFieldType findIndexFieldType(Long id);

    /**
     * Every index field of the given entity type.
     */
    List<IndexField> readFieldsByEntityType(FieldEntityType entityType);

    IndexField save(IndexField indexField);
}
