package io.lanrara.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Admin: cache regions evicted when the entity is merged.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
public @interface EvictCacheRegion {

    // Empty by default, so no region is named unless one is given.
    String[] value() default {};

    boolean contextual() default false;
}
