package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.util.EnumTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Entity template: fields that hold a selection of enumeration types as one text of type strings
 * separated by commas.
 */
public interface SelectableField {

    /**
     * The enumeration instances of the type named in the text; unknown type strings are left
     * out, an empty text gives an empty list.
     */
    default <T> List<T> getSelectableFieldValues(Class<T> type, String values) {
        List<T> result = new ArrayList<>();
        if (StringUtils.isBlank(values)) {
            return result;
        }
        // StringUtils.split drops empty pieces, so stray commas add nothing. Each piece is trimmed
        // before the lookup.
        for (String value : StringUtils.split(values, ",")) {
            T instance = EnumTypeUtil.getEnumType(type, value.trim());
            // Unknown strings give null and are skipped. A duplicate keeps its first position
            // only.
            if (instance != null && !result.contains(instance)) {
                result.add(instance);
            }
        }
        return result;
    }

    /**
     * The text for a selection: the type strings joined with commas.
     */
    default String getSelectableFieldText(List<?> values) {
        // Values without a type string are left out. A null or empty list gives an empty text,
        // which reads back as an empty list.
        List<String> types = new ArrayList<>();
        if (values != null) {
            for (Object value : values) {
                String type = EnumTypeUtil.getType(value);
                if (type != null) {
                    types.add(type);
                }
            }
        }
        return String.join(",", types);
    }
}
