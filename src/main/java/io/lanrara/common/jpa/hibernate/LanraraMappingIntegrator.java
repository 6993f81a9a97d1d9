/*
 * Adjusts the built mapping model once, while the session factory is created. Every entity,
 * parents before subclasses, gets its table id generator, its missing template properties and its
 * column annotations, and then one audit listener is appended for pre-insert and pre-update.
 * Template properties become mapped properties with columns on the entity's table and are read
 * through a custom accessor. Id generators are shared by key across entities through one map,
 * which also keeps each key's generator table from being registered for export more than once.
 */
package io.lanrara.common.jpa.hibernate;

import io.lanrara.common.jpa.domain.annotation.DefaultValue;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.annotation.Unique;
import io.lanrara.common.jpa.domain.template.TemplateProperty;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.boot.Metadata;
import org.hibernate.boot.model.relational.ExportableProducer;
import org.hibernate.boot.spi.MetadataImplementor;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.id.enhanced.TableGenerator;
import org.hibernate.integrator.spi.Integrator;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.Index;
import org.hibernate.mapping.KeyValue;
import org.hibernate.mapping.ManyToOne;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.RootClass;
import org.hibernate.mapping.SimpleValue;
import org.hibernate.mapping.Table;
import org.hibernate.mapping.UniqueKey;
import org.hibernate.mapping.Value;
import org.hibernate.service.spi.SessionFactoryServiceRegistry;

/**
 * Completes the entity mappings before the session factory builds its persisters and schema:
 * <ul>
 * <li>template properties: an entity implementing an entity template (see TemplateProperty) gets
 * each template property it does not map itself, stored through TemplatePropertyAccessStrategy;
 * the audit listener fills in the creation and update audit;</li>
 * <li>@IdGenerator: the id column takes the given name and the id a value from the table generator
 * T_ID_GENERATION, one row per generator key;</li>
 * <li>@IndexField, @Unique, @DefaultValue and @Text on mapped fields: an index, a unique key, a
 * column default and a long text column.</li>
 * </ul>
 * Registered through META-INF/services/org.hibernate.integrator.spi.Integrator.
 */
public class LanraraMappingIntegrator implements Integrator {

    /**
     * Table generator settings: one row per generator key in ID_TABLE, its key in ID_NAME and its
     * value in ID_VAL, with an increment size of 50.
     */
    public static final String ID_TABLE = "T_ID_GENERATION";
    public static final String ID_SEGMENT_COLUMN = "ID_NAME";
    public static final String ID_VALUE_COLUMN = "ID_VAL";
    public static final String ID_INCREMENT = "50";

    private static final int TEXT_LENGTH = 100000;

    /**
     * Only interfaces whose name starts with this prefix are scanned for TemplateProperty getters;
     * subpackages match too.
     */
    private static final String TEMPLATE_PACKAGE = "io.lanrara.common.jpa.domain.template";

    @Override
    public void integrate(Metadata metadata, SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
        MetadataImplementor implementor = (MetadataImplementor) metadata;
        // Copied so it can be sorted by superclass depth; root classes then come before
        // subclasses, so a parent's template properties are already added when a subclass checks
        // hasProperty through its property closure.
        List<PersistentClass> bindings = new ArrayList<>(metadata.getEntityBindings());
        bindings.sort(Comparator.comparingInt(LanraraMappingIntegrator::depth));
        // Lives for the whole loop: the first entity with a given @IdGenerator value creates the
        // generator, and later ones reuse it.
        Map<String, IdentifierGenerator> generators = new LinkedHashMap<>();
        for (PersistentClass persistentClass : bindings) {
            if (persistentClass instanceof RootClass) {
                applyIdGenerator(implementor, sessionFactory, (RootClass) persistentClass, generators);
            }
            addTemplateProperties(implementor, persistentClass);
            applyColumnAnnotations(persistentClass);
        }
        // One listener instance serves both events, appended after any listeners already
        // registered.
        EventListenerRegistry listeners = serviceRegistry.getService(EventListenerRegistry.class);
        AuditListener auditListener = new AuditListener();
        listeners.appendListeners(EventType.PRE_INSERT, auditListener);
        listeners.appendListeners(EventType.PRE_UPDATE, auditListener);
    }

    @Override
    public void disintegrate(SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
        // nothing to release
    }

    /**
     * Counts the mapped superclasses above the class: 0 for a root entity, 2 for an entity two
     * levels below it.
     */
    private static int depth(PersistentClass persistentClass) {
        int depth = 0;
        for (PersistentClass pc = persistentClass.getSuperclass(); pc != null; pc = pc.getSuperclass()) {
            depth++;
        }
        return depth;
    }

    // ---------------------------------------------------------------- @IdGenerator

    protected void applyIdGenerator(MetadataImplementor metadata, SessionFactoryImplementor sessionFactory, RootClass rootClass,
            Map<String, IdentifierGenerator> generators) {
        Class<?> mappedClass = rootClass.getMappedClass();
        Property identifierProperty = rootClass.getIdentifierProperty();
        // Entities without a mapped Java class or without an identifier property are left
        // unchanged.
        if (mappedClass == null || identifierProperty == null) {
            return;
        }
        // Looked up on the identifier field by name through the class hierarchy, so an id
        // annotated only on a getter is not found.
        IdGenerator idGenerator = findIdGenerator(mappedClass, identifierProperty.getName());
        KeyValue identifier = rootClass.getIdentifier();
        if (idGenerator == null || !(identifier instanceof SimpleValue)) {
            return;
        }
        SimpleValue id = (SimpleValue) identifier;
        // Only the first id column is renamed.
        if (StringUtils.isNotBlank(idGenerator.columnName())) {
            Iterator<?> columns = id.getColumnIterator();
            if (columns.hasNext()) {
                org.hibernate.mapping.Column column = (org.hibernate.mapping.Column) columns.next();
                column.setName(idGenerator.columnName());
            }
        }
        // Every annotated entity draws from the same table; the annotation value is its row key,
        // so entities giving the same value share one id sequence.
        Properties parameters = new Properties();
        parameters.setProperty(TableGenerator.TABLE_PARAM, ID_TABLE);
        parameters.setProperty(TableGenerator.SEGMENT_COLUMN_PARAM, ID_SEGMENT_COLUMN);
        parameters.setProperty(TableGenerator.VALUE_COLUMN_PARAM, ID_VALUE_COLUMN);
        parameters.setProperty(TableGenerator.SEGMENT_VALUE_PARAM, idGenerator.value());
        parameters.setProperty(TableGenerator.INCREMENT_PARAM, ID_INCREMENT);
        id.setIdentifierGeneratorStrategy(TableGenerator.class.getName());
        id.setIdentifierGeneratorProperties(parameters);
        id.setNullValue(null);
        // the metadata build has already made (and kept) the generator of the plain @Id; replace it
        // so the session factory uses the table generator, one a key that entities share
        setCachedGenerator(id, generators.get(idGenerator.value()));
        // For a new key the get above yields null, which clears the cached generator so the one
        // created below follows the new strategy and parameters; for a known key the shared
        // instance is now cached and nothing more is done.
        if (generators.containsKey(idGenerator.value())) {
            return;
        }
        // the generator table must be part of the schema the session factory exports
        IdentifierGenerator generator = id.createIdentifierGenerator(
                metadata.getIdentifierGeneratorFactory(), sessionFactory.getJdbcServices().getDialect(), rootClass);
        if (generator instanceof ExportableProducer) {
            ((ExportableProducer) generator).registerExportables(metadata.getDatabase());
        }
        // Remembered so later entities with the same key reuse this instance and skip registering
        // the table again.
        generators.put(idGenerator.value(), generator);
    }

    /**
     * Writes the private generator field of SimpleValue by reflection, where null clears it; if
     * the field cannot be found or written, startup fails with IllegalStateException.
     */
    private static void setCachedGenerator(SimpleValue id, IdentifierGenerator generator) {
        try {
            Field cached = SimpleValue.class.getDeclaredField("identifierGenerator");
            cached.setAccessible(true);
            cached.set(id, generator);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot reset the id generator of " + id, e);
        }
    }

    /**
     * Checks the field of that name declared in each class from the mapped class upward, stopping
     * before Object; the first annotated one wins, and a field found without the annotation just
     * moves the search to the superclass.
     */
    private static IdGenerator findIdGenerator(Class<?> mappedClass, String propertyName) {
        for (Class<?> c = mappedClass; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(propertyName);
                IdGenerator annotation = field.getAnnotation(IdGenerator.class);
                if (annotation != null) {
                    return annotation;
                }
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- column annotations

    protected void applyColumnAnnotations(PersistentClass persistentClass) {
        Class<?> mappedClass = persistentClass.getMappedClass();
        if (mappedClass == null) {
            return;
        }
        // The walk stops at the parent entity's class, so a parent's fields are handled once, in
        // the parent's own pass.
        Class<?> mappedSuper = persistentClass.getSuperclass() == null ? null : persistentClass.getSuperclass().getMappedClass();
        Table table = persistentClass.getTable();
        for (Class<?> c = mappedClass; c != null && c != Object.class && c != mappedSuper; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                IndexField indexField = field.getAnnotation(IndexField.class);
                Unique unique = field.getAnnotation(Unique.class);
                DefaultValue defaultValue = field.getAnnotation(DefaultValue.class);
                Text text = field.getAnnotation(Text.class);
                // Fields with none of the four annotations are skipped before any column lookup.
                if (indexField == null && unique == null && defaultValue == null && text == null) {
                    continue;
                }
                // Columns come from properties mapped directly on this persistent class under the
                // field's name; a field mapped to no property gives none and is skipped.
                List<org.hibernate.mapping.Column> columns = getColumns(persistentClass, field.getName());
                if (columns.isEmpty()) {
                    continue;
                }
                if (indexField != null) {
                    // A blank columnList indexes the field's own columns; otherwise the listed
                    // names are matched against the table's columns ignoring case, and names that
                    // match nothing are dropped.
                    List<org.hibernate.mapping.Column> indexColumns = StringUtils.isBlank(indexField.columnList())
                            ? columns : findColumns(table, indexField.columnList());
                    if (!indexColumns.isEmpty()) {
                        // Fields with the same column list yield the same key name, so
                        // getOrCreateIndex returns the index already made for it.
                        Index index = table.getOrCreateIndex(keyName("IDX", table, indexColumns));
                        indexColumns.forEach(index::addColumn);
                    }
                }
                if (unique != null) {
                    // Same choice of columns as for the index, but for a unique key named with the
                    // UK prefix.
                    List<org.hibernate.mapping.Column> keyColumns = StringUtils.isBlank(unique.columnList())
                            ? columns : findColumns(table, unique.columnList());
                    if (!keyColumns.isEmpty()) {
                        UniqueKey key = table.getOrCreateUniqueKey(keyName("UK", table, keyColumns));
                        keyColumns.forEach(key::addColumn);
                    }
                }
                for (org.hibernate.mapping.Column column : columns) {
                    if (defaultValue != null) {
                        // The default becomes a quoted SQL literal with embedded quotes doubled: a
                        // value of it's gives 'it''s'.
                        column.setDefaultValue("'" + defaultValue.value().replace("'", "''") + "'");
                    }
                    // Only String fields are widened, and only while the length is at most the
                    // default, so a larger explicit length is kept: 255 becomes 100000, 200000
                    // stays.
                    if (text != null && String.class.equals(field.getType()) && column.getLength() <= org.hibernate.mapping.Column.DEFAULT_LENGTH) {
                        column.setLength(TEXT_LENGTH);
                    }
                }
            }
        }
    }

    /**
     * Collects the physical columns of each property on this persistent class with that name;
     * formula selectables are not Column instances and are left out.
     */
    private static List<org.hibernate.mapping.Column> getColumns(PersistentClass persistentClass, String propertyName) {
        List<org.hibernate.mapping.Column> result = new ArrayList<>();
        for (Iterator<?> it = persistentClass.getPropertyIterator(); it.hasNext(); ) {
            Property property = (Property) it.next();
            if (property.getName().equals(propertyName)) {
                for (Iterator<?> columns = property.getColumnIterator(); columns.hasNext(); ) {
                    Object selectable = columns.next();
                    if (selectable instanceof org.hibernate.mapping.Column) {
                        result.add((org.hibernate.mapping.Column) selectable);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Splits on both commas and spaces, so "a, b" and "a b" each give two names; for each name the
     * first table column equal to it ignoring case is taken, in list order.
     */
    private static List<org.hibernate.mapping.Column> findColumns(Table table, String columnList) {
        List<org.hibernate.mapping.Column> result = new ArrayList<>();
        for (String name : StringUtils.split(columnList, ", ")) {
            for (Iterator<org.hibernate.mapping.Column> it = table.getColumnIterator(); it.hasNext(); ) {
                org.hibernate.mapping.Column column = it.next();
                if (column.getName().equalsIgnoreCase(name)) {
                    result.add(column);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Joins the prefix, table name and column names with underscores and upper-cases the result:
     * table t_order with column status gives IDX_T_ORDER_STATUS.
     */
    private static String keyName(String prefix, Table table, List<org.hibernate.mapping.Column> columns) {
        StringBuilder name = new StringBuilder(prefix).append('_').append(table.getName());
        for (org.hibernate.mapping.Column column : columns) {
            name.append('_').append(column.getName());
        }
        return name.toString().toUpperCase();
    }

    // ---------------------------------------------------------------- templates

    protected void addTemplateProperties(MetadataImplementor metadata, PersistentClass persistentClass) {
        Class<?> mappedClass = persistentClass.getMappedClass();
        if (mappedClass == null) {
            return;
        }
        for (Map.Entry<String, TemplatePropertyInfo> entry : getTemplateProperties(mappedClass).entrySet()) {
            String name = entry.getKey();
            // Names the entity or an ancestor already maps, the identifier included, are skipped,
            // so an explicit mapping always wins over the template.
            if (hasProperty(persistentClass, name)) {
                continue;
            }
            TemplatePropertyInfo info = entry.getValue();
            // Null only for an interface-typed property that no entity implements; such a property
            // stays unmapped.
            Value value = createValue(metadata, persistentClass, name, info);
            if (value == null) {
                continue;
            }
            Property property = new Property();
            property.setName(name);
            property.setValue(value);
            // Values are read and written through the custom access strategy rather than through
            // fields or getters of the entity.
            property.setPropertyAccessorName(TemplatePropertyAccessStrategy.class.getName());
            property.setInsertable(true);
            property.setUpdateable(true);
            property.setOptional(true);
            property.setPersistentClass(persistentClass);
            persistentClass.addProperty(property);
        }
    }

    /**
     * Matches by name against the identifier and the property closure, which includes properties
     * of mapped superclasses.
     */
    private static boolean hasProperty(PersistentClass persistentClass, String name) {
        Property identifier = persistentClass.getIdentifierProperty();
        if (identifier != null && identifier.getName().equals(name)) {
            return true;
        }
        for (Iterator<?> it = persistentClass.getPropertyClosureIterator(); it.hasNext(); ) {
            if (((Property) it.next()).getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Template properties of the class: from the getters marked with TemplateProperty on the
     * template interfaces it implements.
     */
    static Map<String, TemplatePropertyInfo> getTemplateProperties(Class<?> mappedClass) {
        // Collects every interface once, with the interfaces they extend; the class's own
        // interfaces come before those of its superclasses.
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = mappedClass; c != null; c = c.getSuperclass()) {
            collectInterfaces(c, interfaces);
        }
        Map<String, TemplatePropertyInfo> result = new LinkedHashMap<>();
        for (Class<?> type : interfaces) {
            if (!type.getName().startsWith(TEMPLATE_PACKAGE)) {
                continue;
            }
            // getDeclaredMethods sees only the getters an interface declares itself; inherited
            // ones are reached because parent interfaces are in the set as well.
            for (Method method : type.getDeclaredMethods()) {
                TemplateProperty annotation = method.getAnnotation(TemplateProperty.class);
                if (annotation != null) {
                    // A given type overrides the return type: RepeatPeriod's enum getters declare
                    // String.class, so their columns hold the type string.
                    Class<?> stored = annotation.type() == void.class ? method.getReturnType() : annotation.type();
                    // putIfAbsent keeps the first getter found for a name, so a later interface
                    // reusing the name cannot change its mapping.
                    result.putIfAbsent(annotation.name(), new TemplatePropertyInfo(annotation, stored));
                }
            }
        }
        return result;
    }

    /**
     * The add check stops repeat visits when two interfaces share a parent, as AuditByAdmin and
     * EssentialEntity both extend AuditUpdated.
     */
    private static void collectInterfaces(Class<?> type, Set<Class<?>> result) {
        for (Class<?> i : type.getInterfaces()) {
            if (result.add(i)) {
                collectInterfaces(i, result);
            }
        }
    }

    protected Value createValue(MetadataImplementor metadata, PersistentClass persistentClass, String name, TemplatePropertyInfo info) {
        Table table = persistentClass.getTable();
        Class<?> type = info.storedType;
        // An @Embeddable stored type becomes a component whose sub-properties are its non-static
        // fields carrying @Column, each a basic column on the entity table named and sized by that
        // annotation and read by field access; other fields are not mapped.
        if (type.isAnnotationPresent(Embeddable.class)) {
            Component component = new Component(metadata, persistentClass);
            component.setComponentClassName(type.getName());
            component.setRoleName(persistentClass.getEntityName() + "." + name);
            for (Field field : type.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Property sub = new Property();
                sub.setName(field.getName());
                sub.setValue(basicValue(metadata, table, field.getType().getName(), column.name(), column.length()));
                sub.setPropertyAccessorName("field");
                sub.setInsertable(true);
                sub.setUpdateable(true);
                component.addProperty(sub);
            }
            return component;
        }
        // An interface type becomes an eager many-to-one to the primary key of the least derived
        // entity implementing it, joined on a nullable column named by the annotation.
        if (type.isInterface()) {
            String target = findEntityName(metadata, type);
            if (target == null) {
                return null;
            }
            ManyToOne manyToOne = new ManyToOne(metadata, table);
            manyToOne.setReferencedEntityName(target);
            manyToOne.setReferenceToPrimaryKey(true);
            manyToOne.setLazy(false);
            org.hibernate.mapping.Column column = new org.hibernate.mapping.Column(info.annotation.column());
            column.setValue(manyToOne);
            column.setNullable(true);
            table.addColumn(column);
            manyToOne.addColumn(column);
            return manyToOne;
        }
        // A lob property uses the text type name; otherwise the class name, such as
        // java.lang.String or java.time.LocalDateTime, selects the basic type.
        String typeName = info.annotation.lob() ? "text" : type.getName();
        return basicValue(metadata, table, typeName, info.annotation.column(), info.annotation.length());
    }

    /**
     * Creates a nullable column with the given name and length and adds it both to the table, for
     * the schema, and to a new basic value of the named type, for the property.
     */
    private static SimpleValue basicValue(MetadataImplementor metadata, Table table, String typeName, String columnName, int length) {
        SimpleValue value = new SimpleValue(metadata, table);
        value.setTypeName(typeName);
        org.hibernate.mapping.Column column = new org.hibernate.mapping.Column(columnName);
        column.setValue(value);
        column.setLength(length);
        column.setNullable(true);
        table.addColumn(column);
        value.addColumn(column);
        return value;
    }

    /**
     * The least derived mapped entity implementing the interface.
     */
    private static String findEntityName(MetadataImplementor metadata, Class<?> type) {
        // A later candidate replaces the current one only when it is a superclass of it, so with A
        // and B extends A both implementing the interface the result is A; among unrelated
        // implementors the first in binding order is kept.
        PersistentClass result = null;
        for (PersistentClass pc : metadata.getEntityBindings()) {
            Class<?> mapped = pc.getMappedClass();
            if (mapped != null && type.isAssignableFrom(mapped)
                    && (result == null || mapped.isAssignableFrom(result.getMappedClass()))) {
                result = pc;
            }
        }
        return result == null ? null : result.getEntityName();
    }

    /**
     * Pairs the getter's annotation with the Java type to store: the annotation's type when given,
     * otherwise the getter's return type.
     */
    static class TemplatePropertyInfo {
        final TemplateProperty annotation;
        final Class<?> storedType;

        TemplatePropertyInfo(TemplateProperty annotation, Class<?> storedType) {
            this.annotation = annotation;
            this.storedType = storedType;
        }
    }
}
