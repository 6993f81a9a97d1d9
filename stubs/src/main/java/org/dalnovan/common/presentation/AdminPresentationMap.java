// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How the admin shows a map. Attributes only; nothing here acts on them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationMap {

    String friendlyName() default "";
    boolean deleteEntityUponRemove() default false;
    boolean forceFreeFormKeys() default false;
    String keyPropertyFriendlyName() default "";
    int order() default 99999;
    String tab() default "";
    int tabOrder() default 9999;
}
