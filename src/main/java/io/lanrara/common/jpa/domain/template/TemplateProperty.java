package io.lanrara.common.jpa.domain.template;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the getter of a persistent template property. An entity implementing the template gets
 * the property mapped (LanraraMappingIntegrator) unless it maps a property of that name itself.
 * The stored type is the getter's return type unless type is given; an @Embeddable type is mapped
 * as a component, an interface as a many-to-one to the entity implementing it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TemplateProperty {

    /**
     * The property name on the entity and the key into TemplateValues. An entity's own property of
     * this name wins.
     */
    String name();

    String column() default "";

    /**
     * void means unset: the getter's return type is stored.
     */
    Class<?> type() default void.class;

    int length() default 255;

    /**
     * true swaps the stored type for Hibernate text.
     */
    boolean lob() default false;
}
