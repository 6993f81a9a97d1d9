// Stand-in for the framework's search domain: written from how this code calls it.
package org.dalnovan.core.search.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.search.domain.solr.FieldType;

@Entity
@Table(name = "DN_INDEX_FIELD_TYPE")
public class IndexFieldTypeImpl implements IndexFieldType {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INDEX_FIELD_TYPE_ID")
    protected Long id;

    @ManyToOne(targetEntity = IndexFieldImpl.class, optional = false)
    @JoinColumn(name = "INDEX_FIELD_ID")
    protected IndexField indexField;

    @Column(name = "FIELD_TYPE")
    protected String fieldType;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public IndexField getIndexField() {
        return indexField;
    }

    @Override
    public void setIndexField(IndexField indexField) {
        this.indexField = indexField;
    }

    @Override
    public FieldType getFieldType() {
        return FieldType.getInstance(fieldType);
    }

    @Override
    public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType == null ? null : fieldType.getType();
    }
}
