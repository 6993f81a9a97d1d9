/*
 * Routes Hibernate's reads and writes of a template property into TemplateValues, keyed by the
 * entity instance and the property name, instead of into a field on the entity.
 * buildPropertyAccess looks up the same-named static field in TemplatePropertyTypes. That field
 * only gives Hibernate a Java type and a reflective Member; its value is never read or written. A
 * name with no matching field fails when the access is built, so a misspelt property shows up
 * while the mappings load, not on first use.
 */
package io.lanrara.common.jpa.hibernate;

import io.lanrara.common.jpa.domain.template.TemplateValues;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Map;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.property.access.spi.Getter;
import org.hibernate.property.access.spi.PropertyAccess;
import org.hibernate.property.access.spi.PropertyAccessStrategy;
import org.hibernate.property.access.spi.Setter;

/**
 * Access to a template property an entity has no field for: the value is kept in TemplateValues
 * for the entity instance, the same place the template's default getter and setter use.
 */
public class TemplatePropertyAccessStrategy implements PropertyAccessStrategy {

    @Override
    @SuppressWarnings("rawtypes")
    public PropertyAccess buildPropertyAccess(Class containerJavaType, String propertyName) {
        Field member;
        try {
            // Only the field's declared type and identity are used. For example, "priority"
            // resolves to the Integer field, so getReturnType reports Integer.class.
            member = TemplatePropertyTypes.class.getDeclaredField(propertyName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Unknown template property " + propertyName, e);
        }
        // One getter and one setter per property are shared by every entity instance. They hold
        // only the name, and each call reads the owner passed in.
        TemplateGetter getter = new TemplateGetter(propertyName, member);
        TemplateSetter setter = new TemplateSetter(propertyName);
        return new PropertyAccess() {
            @Override
            public PropertyAccessStrategy getPropertyAccessStrategy() {
                // Hands back the enclosing strategy instance that built this access.
                return TemplatePropertyAccessStrategy.this;
            }

            @Override
            public Getter getGetter() {
                return getter;
            }

            @Override
            public Setter getSetter() {
                return setter;
            }
        };
    }

    static class TemplateGetter implements Getter {

        private static final long serialVersionUID = 1L;

        private final String propertyName;
        /**
         * Field is not Serializable, so it is left out of the getter's serialized form.
         */
        private final transient Field member;

        TemplateGetter(String propertyName, Field member) {
            this.propertyName = propertyName;
            this.member = member;
        }

        @Override
        public Object get(Object owner) {
            return TemplateValues.get(owner, propertyName);
        }

        @Override
        @SuppressWarnings("rawtypes")
        public Object getForInsert(Object owner, Map mergeMap, SharedSessionContractImplementor session) {
            // Inserts store the same value that plain reads see; mergeMap and session are not
            // consulted.
            return get(owner);
        }

        @Override
        @SuppressWarnings("rawtypes")
        public Class getReturnType() {
            return member.getType();
        }

        @Override
        public Member getMember() {
            return member;
        }

        /**
         * Both method accessors return null because no accessor method backs the property.
         */
        @Override
        public String getMethodName() {
            return null;
        }

        @Override
        public Method getMethod() {
            return null;
        }
    }

    static class TemplateSetter implements Setter {

        private static final long serialVersionUID = 1L;

        private final String propertyName;

        TemplateSetter(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public void set(Object target, Object value, SessionFactoryImplementor factory) {
            // Writes under the target instance and the property name, which is where
            // TemplateGetter.get reads from; factory is not used.
            TemplateValues.set(target, propertyName, value);
        }

        @Override
        public String getMethodName() {
            return null;
        }

        @Override
        public Method getMethod() {
            return null;
        }
    }
}
