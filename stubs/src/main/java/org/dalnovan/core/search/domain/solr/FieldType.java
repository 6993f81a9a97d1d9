// Stand-in for the framework's search domain: written from how this code calls it.
package org.dalnovan.core.search.domain.solr;

import io.lanrara.common.enumeration.EnumType;

/**
 * How a field is kept in the search index; the type is the suffix of the index field name.
 */
public class FieldType extends EnumType<FieldType> {

    private static final long serialVersionUID = 1L;

    public static final FieldType ID = new FieldType(1, "id", "ID");
    public static final FieldType BOOLEAN = new FieldType(2, "b", "Boolean");
    public static final FieldType DATE = new FieldType(3, "dt", "Date");
    public static final FieldType INTEGER = new FieldType(4, "i", "Integer");
    public static final FieldType LONG = new FieldType(5, "l", "Long");
    public static final FieldType DECIMAL = new FieldType(6, "d", "Decimal");
    public static final FieldType PRICE = new FieldType(7, "p", "Price");
    public static final FieldType STRING = new FieldType(8, "s", "String");
    public static final FieldType STRINGS = new FieldType(9, "ss", "Strings");
    public static final FieldType TEXT = new FieldType(10, "t", "Text");

    public static FieldType getInstance(final String type) {
        return EnumType.getInstance(FieldType.class, type);
    }

    public FieldType() {
    }

    public FieldType(int order, String type, String friendlyType) {
        super(order, type, friendlyType, friendlyType, null);
    }
}
