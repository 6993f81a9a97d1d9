// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where the admin takes the options of a data-driven enumeration field from. Attributes only; nothing here acts on them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationDataDrivenEnumeration {

    boolean optionCanEditValues() default false;
    String optionDisplayFieldName() default "";
    OptionFilterParam[] optionFilterParams() default {};
    Class<?> optionListEntity() default Object.class;
    String optionValueFieldName() default "";
}
