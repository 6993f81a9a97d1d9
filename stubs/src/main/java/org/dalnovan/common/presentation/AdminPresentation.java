// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;

/**
 * How the admin shows and edits a field. Attributes only; nothing here acts on them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentation {

    String friendlyName() default "";
    String tooltip() default "";
    String helpText() default "";
    int order() default 99999;
    int gridOrder() default 9999;
    String tab() default "";
    int tabOrder() default 9999;
    io.lanrara.common.presentation.AdminPresentationGroup group() default @io.lanrara.common.presentation.AdminPresentationGroup;
    SupportedFieldType fieldType() default SupportedFieldType.UNKNOWN;
    String broadleafEnumeration() default "";
    String[] availableEnumTypes() default {};
    String defaultValue() default "";
    boolean dependentVisible() default false;
    io.lanrara.common.presentation.DerivedVisibleValue[] derivedVisible() default {};
    boolean excluded() default false;
    boolean largeEntry() default false;
    io.lanrara.common.presentation.client.ModifiableType[] modifiableType() default {};
    boolean prominent() default false;
    boolean readOnly() default false;
    RequiredOverride requiredOverride() default RequiredOverride.IGNORED;
    String ruleIdentifier() default "";
    boolean translatable() default false;
    ValidationConfiguration[] validationConfigurations() default {};
    VisibilityEnum visibility() default VisibilityEnum.VISIBLE_ALL;
}
