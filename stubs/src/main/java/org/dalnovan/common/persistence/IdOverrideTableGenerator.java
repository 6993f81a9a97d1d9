// Stand-in for the framework's id generator: written from how this code calls it.
package org.dalnovan.common.persistence;

import java.io.Serializable;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.enhanced.TableGenerator;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;

/**
 * Table-based id generator, one row per segment_value in the shared id table; an entity that
 * already carries an id keeps it (the id is overridden only when missing). The entity_name
 * parameter names the entity whose id is read.
 */
public class IdOverrideTableGenerator extends TableGenerator {

    public static final String ENTITY_NAME_PARAM = "entity_name";

    protected String entityName;

    @Override
    public void configure(Type type, Properties params, ServiceRegistry serviceRegistry) throws MappingException {
        params.putIfAbsent(TABLE_PARAM, "T_ID_GENERATION");
        params.putIfAbsent(SEGMENT_COLUMN_PARAM, "ID_NAME");
        params.putIfAbsent(VALUE_COLUMN_PARAM, "ID_VAL");
        params.putIfAbsent(INCREMENT_PARAM, "50");
        entityName = params.getProperty(ENTITY_NAME_PARAM);
        super.configure(type, params, serviceRegistry);
    }

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) throws HibernateException {
        if (entityName != null) {
            EntityPersister persister = session.getFactory().getMetamodel().entityPersister(entityName);
            Serializable id = persister.getIdentifier(object, session);
            if (id != null) {
                return id;
            }
        }
        return super.generate(session, object);
    }
}
