/*
 * Implements the index field lookups as a Spring service registered under the bean name
 * rcmIndexFieldService. Each call goes straight to the injected IndexFieldDao, and its result is
 * returned unchanged.
 */
package io.lanrara.core.search.service;

import org.dalnovan.core.search.dao.IndexFieldDao;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("rcmIndexFieldService")
public class IndexFieldServiceImpl implements IndexFieldService {
    /**
     * Injected by type. Every method passes its arguments here unchanged, so null and missing-row
     * behaviour is whatever the DAO does.
     */
    @Autowired
    protected IndexFieldDao indexFieldDao;

    @Override
    public IndexField findIndexField(FieldEntityType fieldEntityType, String propertyName) {
        return indexFieldDao.findIndexField(fieldEntityType, propertyName);
    }

    @Override
    public IndexField findIndexFieldById(Long id) {
        return indexFieldDao.findIndexFieldById(id);
    }

    @Override
    public IndexFieldType findIndexFieldType(Long id) {
        return indexFieldDao.findIndexFieldType(id);
    }
}
