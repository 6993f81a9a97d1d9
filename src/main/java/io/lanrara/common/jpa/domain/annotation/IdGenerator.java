package io.lanrara.common.jpa.domain.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an @Id: the column takes columnName and the id gets a table generated value keyed by value. Applied by IdGeneratorMetadataContributor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface IdGenerator {

    /**
     * Key of the id sequence (one row of the id generation table per key).
     */
    String value();

    /**
     * Name of the id column; empty keeps the default column name.
     */
    String columnName() default "";
}
