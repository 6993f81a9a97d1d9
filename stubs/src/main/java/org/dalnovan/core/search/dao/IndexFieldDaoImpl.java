// Stand-in for the framework's search dao: written from how this code calls it.
package org.dalnovan.core.search.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldImpl;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.domain.IndexFieldTypeImpl;
import org.springframework.stereotype.Repository;

@Repository("blIndexFieldDao")
public class IndexFieldDaoImpl implements IndexFieldDao {

    @PersistenceContext
    protected EntityManager em;

    @Override
    public IndexField findIndexField(FieldEntityType entityType, String propertyName) {
        List<IndexField> result = em.createQuery("SELECT i FROM " + IndexFieldImpl.class.getName()
                + " i WHERE i.field.entityType = :entityType AND i.field.propertyName = :propertyName ORDER BY i.id", IndexField.class)
                .setParameter("entityType", entityType == null ? null : entityType.getType())
                .setParameter("propertyName", propertyName)
                .setMaxResults(1)
                .getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public IndexField findIndexFieldById(Long id) {
        return id == null ? null : em.find(IndexFieldImpl.class, id);
    }

    @Override
    public IndexFieldType findIndexFieldType(Long id) {
        return id == null ? null : em.find(IndexFieldTypeImpl.class, id);
    }

    @Override
    public List<IndexField> readFieldsByEntityType(FieldEntityType entityType) {
        return em.createQuery("SELECT i FROM " + IndexFieldImpl.class.getName()
                + " i WHERE i.field.entityType = :entityType ORDER BY i.id", IndexField.class)
                .setParameter("entityType", entityType == null ? null : entityType.getType())
                .getResultList();
    }

    @Override
    public IndexField save(IndexField indexField) {
        return em.merge(indexField);
    }
}
