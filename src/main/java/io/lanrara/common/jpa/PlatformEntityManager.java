package io.lanrara.common.jpa;

import io.lanrara.common.jpa.query.dto.SubCollectionStructure;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceUnitUtil;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.EntityType;
import javax.persistence.metamodel.ManagedType;

import org.hibernate.engine.spi.CascadeStyle;
import org.hibernate.engine.spi.CascadingActions;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.type.Type;
import org.springframework.stereotype.Component;

/**
 * The product's entity manager: wraps the JPA EntityManager of the current transaction.
 * create makes a new instance of the mapped entity that implements an interface (the least
 * derived one), save persists a new entity or merges a known one, and getVersionCode gives a code
 * that changes whenever rows of an entity are added, removed or updated. The other calls pass
 * through.
 */
@Component("platformEntityManager")
public class PlatformEntityManager {

    @PersistenceContext
    protected EntityManager em;

    /**
     * Type to entity class, kept because each lookup scans every mapped entity.
     */
    private final Map<Class<?>, Class<?>> implementations = new ConcurrentHashMap<>();

    /**
     * A new instance of the entity class mapped for the type: the type itself when it is a mapped
     * concrete class, otherwise the least derived mapped entity implementing it (OrderImpl for
     * Order, not a sub class of OrderImpl).
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> type) {
        Class<?> implementation = getImplementation(type);
        try {
            // The entity class needs a no-argument constructor that is accessible from here.
            return (T) implementation.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot instantiate " + implementation.getName() + " for " + type.getName(), e);
        }
    }

    /**
     * The mapped entity class that create uses for the type.
     */
    public Class<?> getImplementation(Class<?> type) {
        // A lookup that throws leaves nothing in the map, so an unmapped type fails again on every
        // call.
        return implementations.computeIfAbsent(type, this::findImplementation);
    }

    /**
     * Candidates are the mapped concrete classes assignable to the type, which include the type
     * itself.
     */
    protected Class<?> findImplementation(Class<?> type) {
        List<Class<?>> candidates = new ArrayList<>();
        for (EntityType<?> entityType : em.getMetamodel().getEntities()) {
            Class<?> javaType = entityType.getJavaType();
            if (javaType != null && type.isAssignableFrom(javaType) && !javaType.isInterface()
                    && !Modifier.isAbstract(javaType.getModifiers())) {
                candidates.add(javaType);
            }
        }
        Class<?> result = null;
        for (Class<?> candidate : candidates) {
            boolean hasMappedSuper = false;
            // A candidate with another candidate above it is not a root and can never be picked.
            for (Class<?> other : candidates) {
                if (other != candidate && other.isAssignableFrom(candidate)) {
                    hasMappedSuper = true;
                    break;
                }
            }
            // The entity named after the type (Media -> MediaImpl) wins over other roots that
            // happen to implement it too.
            if (!hasMappedSuper && candidate.getSimpleName().equals(type.getSimpleName() + "Impl")) {
                return candidate;
            }
            // With no "Impl" match, the root with the smallest fully qualified name wins, so the
            // pick does not depend on metamodel order: a.x.FooEntity beats b.FooImpl2.
            if (!hasMappedSuper && (result == null || candidate.getName().compareTo(result.getName()) < 0)) {
                result = candidate;
            }
        }
        // Reached when no concrete mapped class is the type or implements it.
        if (result == null) {
            throw new IllegalArgumentException("No mapped entity implements " + type.getName());
        }
        return result;
    }

    /**
     * Persists a new entity or merges a known one, and flushes when asked. A new entity that
     * cascades persist to a detached one is merged, as persist refuses it. Returns the managed
     * entity.
     */
    public <T> T save(T entity, boolean flush) {
        T result;
        // A managed entity is already tracked, so neither persist nor merge is needed.
        if (em.contains(entity)) {
            result = entity;
        } else if (isNew(entity) && !cascadesToDetached(entity)) {
            em.persist(entity);
            result = entity;
        } else {
            // merge returns a managed copy; callers must go on with the returned entity, not the
            // argument.
            result = em.merge(entity);
        }
        // Flushing here makes database errors surface inside this call rather than at commit.
        if (flush) {
            em.flush();
        }
        return result;
    }

    public <T> T save(T entity) {
        return save(entity, false);
    }

    /**
     * Whether a reference that persist cascades to holds a detached entity: one with an id that
     * the persistence context does not hold.
     */
    protected boolean cascadesToDetached(Object entity) {
        EntityPersister persister = em.getEntityManagerFactory().unwrap(SessionFactoryImplementor.class)
                .getMetamodel().entityPersister(entity.getClass());
        // The persister gives values, types and cascade styles in the same property order, so
        // index i lines up across the three arrays.
        Object[] values = persister.getPropertyValues(entity);
        Type[] types = persister.getPropertyTypes();
        CascadeStyle[] cascades = persister.getPropertyCascadeStyles();
        for (int i = 0; i < values.length; i++) {
            // Only single entity references are checked; collection properties are not looked
            // into.
            if (values[i] != null && types[i].isEntityType() && cascades[i].doCascade(CascadingActions.PERSIST)
                    && !em.contains(values[i]) && !isNew(values[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the entity has no id yet.
     */
    public boolean isNew(Object entity) {
        PersistenceUnitUtil util = em.getEntityManagerFactory().getPersistenceUnitUtil();
        // An entity with an id already set counts as not new even if never saved, so save merges
        // it.
        return util.getIdentifier(entity) == null;
    }

    /**
     * Version code of all rows of the entity: row count, largest id and latest creation and
     * update times.
     */
    public String getVersionCode(Class<?> entityClass) {
        return getVersionCode(entityClass, null);
    }

    /**
     * Version code of the row with the id (every row when the id is null).
     */
    public String getVersionCode(Class<?> entityClass, Object id) {
        // Throws IllegalArgumentException when the class is not a mapped entity.
        EntityType<?> entityType = em.getMetamodel().entity(entityClass);
        String select = versionSelect(entityType, "e");
        // Filtering by id requires the id attribute to be named id.
        String jpql = "select " + select + " from " + entityType.getName() + " e" + (id == null ? "" : " where e.id = :id");
        Query query = em.createQuery(jpql);
        if (id != null) {
            query.setParameter("id", id);
        }
        // Aggregates without group by always return one row, so an empty table gives "0_null"
        // rather than a failure; 3 rows with ids up to 42 give "3_42".
        return toVersionCode(query.getSingleResult());
    }

    /**
     * Version code of the row with the id together with the rows of the given collections of it,
     * so a change to a collection element changes the code too.
     */
    public String getVersionCodeWithSubCollection(Class<?> entityClass, Object id, SubCollectionStructure[] subCollections) {
        // The entity's own code comes first, then one '/'-separated part per sub collection, in
        // array order.
        StringBuilder code = new StringBuilder(getVersionCode(entityClass, id));
        EntityType<?> entityType = em.getMetamodel().entity(entityClass);
        if (subCollections != null) {
            for (SubCollectionStructure sub : subCollections) {
                EntityType<?> subType = em.getMetamodel().entity(sub.getEntityClass());
                // Inner join: an owner with no elements gives count 0 and null maxima for that
                // part; with a null id the elements of all owners are counted.
                String jpql = "select " + versionSelect(subType, "c") + " from " + entityType.getName() + " e join e."
                        + sub.getPropertyName() + " c" + (id == null ? "" : " where e.id = :id");
                Query query = em.createQuery(jpql);
                if (id != null) {
                    query.setParameter("id", id);
                }
                code.append('/').append(toVersionCode(query.getSingleResult()));
            }
        }
        return code.toString();
    }

    private String versionSelect(EntityType<?> entityType, String alias) {
        StringBuilder select = new StringBuilder("count(" + alias + ")");
        // A composite key is left out, so only the count and timestamps remain in the code.
        if (entityType.hasSingleIdAttribute()) {
            select.append(", max(").append(alias).append('.').append(entityType.getId(entityType.getIdType().getJavaType()).getName()).append(')');
        }
        // Timestamps are added only for an embedded attribute named created or updated holding
        // these fields, as CreatedAudit and UpdatedAudit do.
        appendMax(select, entityType, alias, "created", "createdAt");
        appendMax(select, entityType, alias, "updated", "updatedAt");
        return select.toString();
    }

    private void appendMax(StringBuilder select, EntityType<?> entityType, String alias, String embedded, String property) {
        for (Attribute<?, ?> attribute : entityType.getAttributes()) {
            // A plain column named created does not match; only an EMBEDDED attribute does.
            if (attribute.getName().equals(embedded) && attribute.getPersistentAttributeType() == Attribute.PersistentAttributeType.EMBEDDED) {
                ManagedType<?> managedType = em.getMetamodel().embeddable(attribute.getJavaType());
                for (Attribute<?, ?> sub : managedType.getAttributes()) {
                    if (sub.getName().equals(property)) {
                        select.append(", max(").append(alias).append('.').append(embedded).append('.').append(property).append(')');
                    }
                }
            }
        }
    }

    private String toVersionCode(Object result) {
        // Several select items come back as an Object[]; a lone count comes back as a single
        // value.
        if (result instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            for (Object value : (Object[]) result) {
                if (sb.length() > 0) {
                    sb.append('_');
                }
                // A null maximum, as on an empty table, is written as "null".
                sb.append(value);
            }
            return sb.toString();
        }
        return String.valueOf(result);
    }

    // pass-through calls

    public void persist(Object entity) {
        em.persist(entity);
    }

    public <T> T merge(T entity) {
        return em.merge(entity);
    }

    public void remove(Object entity) {
        // A detached entity is merged first, as remove accepts managed instances only.
        em.remove(em.contains(entity) ? entity : em.merge(entity));
    }

    public <T> T find(Class<T> entityClass, Object id) {
        // A null id gives null instead of being passed on to em.find.
        return id == null ? null : em.find(entityClass, id);
    }

    public boolean contains(Object entity) {
        return em.contains(entity);
    }

    public void flush() {
        em.flush();
    }

    public void refresh(Object entity) {
        em.refresh(entity);
    }

    public void detach(Object entity) {
        em.detach(entity);
    }

    public void clear() {
        em.clear();
    }

    public CriteriaBuilder getCriteriaBuilder() {
        return em.getCriteriaBuilder();
    }

    public <T> TypedQuery<T> createQuery(CriteriaQuery<T> criteriaQuery) {
        return em.createQuery(criteriaQuery);
    }

    public Query createQuery(CriteriaUpdate<?> updateQuery) {
        return em.createQuery(updateQuery);
    }

    public Query createQuery(CriteriaDelete<?> deleteQuery) {
        return em.createQuery(deleteQuery);
    }

    public Query createQuery(String jpql) {
        return em.createQuery(jpql);
    }

    public <T> TypedQuery<T> createQuery(String jpql, Class<T> resultClass) {
        return em.createQuery(jpql, resultClass);
    }

    public Query createNamedQuery(String name) {
        return em.createNamedQuery(name);
    }

    public <T> TypedQuery<T> createNamedQuery(String name, Class<T> resultClass) {
        return em.createNamedQuery(name, resultClass);
    }

    public Query createNativeQuery(String sql) {
        return em.createNativeQuery(sql);
    }

    @SuppressWarnings("rawtypes")
    public Query createNativeQuery(String sql, Class resultClass) {
        return em.createNativeQuery(sql, resultClass);
    }

    /**
     * The wrapped JPA entity manager.
     */
    public EntityManager getEntityManager() {
        return em;
    }
}
