// Stand-in for the framework's search domain: written from how this code calls it.
package org.dalnovan.core.search.domain;

import java.io.Serializable;

import org.dalnovan.core.search.domain.solr.FieldType;

/**
 * One index type an index field is kept under.
 */
public interface IndexFieldType extends Serializable {

    Long getId();

    void setId(Long id);

    IndexField getIndexField();

    void setIndexField(IndexField indexField);

    FieldType getFieldType();

    void setFieldType(FieldType fieldType);
}
