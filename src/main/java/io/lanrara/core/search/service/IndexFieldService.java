/*
 * Declares lookups for index fields, either by entity type and property name or by id, and for
 * index field types by id.
 */
package io.lanrara.core.search.service;

import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;

public interface IndexFieldService {
    IndexField findIndexField(FieldEntityType ft, String propertyName);

    IndexField findIndexFieldById(Long id);

    IndexFieldType findIndexFieldType(Long id);
}
