package io.lanrara.common.util;

import io.lanrara.common.enumeration.EnumType;

import java.lang.reflect.Method;

/**
 * Helpers for type-safe enumerations: the stored type string of an instance, and the instance
 * of a class for a stored type string. EnumType classes resolve through their registry; other
 * enumeration classes through their static getInstance(String) and getType().
 */
public final class EnumTypeUtil {

    private EnumTypeUtil() {
    }

    /**
     * The type string of the enumeration instance, or null.
     */
    public static String getType(Object enumType) {
        if (enumType == null) {
            return null;
        }
        if (enumType instanceof EnumType) {
            return ((EnumType<?>) enumType).getType();
        }
        // A String is taken as already being a type string, so stored values pass through
        // unchanged.
        if (enumType instanceof String) {
            return (String) enumType;
        }
        // Other classes use their public getType(). Without one, or when the call fails,
        // toString() is used. For example, a Java enum gives its name unless toString is
        // overridden.
        try {
            Method method = enumType.getClass().getMethod("getType");
            Object type = method.invoke(enumType);
            return type == null ? null : type.toString();
        } catch (ReflectiveOperationException e) {
            return enumType.toString();
        }
    }

    /**
     * The instance of the class for the type string, or null.
     */
    public static <T> T getEnumType(Class<T> clazz, String type) {
        return getEnumType(clazz, type, null);
    }

    /**
     * The instance of the class for the type string, or the default value when there is none.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T getEnumType(Class<T> clazz, String type, T defaultValue) {
        if (clazz == null || type == null) {
            return defaultValue;
        }
        Object instance;
        if (EnumType.class.isAssignableFrom(clazz)) {
            // EnumType subclasses resolve through the EnumType registry. The raw cast is needed
            // because clazz is not bounded by EnumType.
            instance = EnumType.getInstance((Class) clazz, type);
        } else {
            try {
                // Called with a null target, so getInstance must be public and static.
                Method method = clazz.getMethod("getInstance", String.class);
                instance = method.invoke(null, type);
            } catch (ReflectiveOperationException e) {
                instance = null;
            }
        }
        // An unknown type gives the default, which may itself be null.
        return instance == null ? defaultValue : (T) instance;
    }

    /**
     * Two enumeration instances are equal when they have the same type string and one's class
     * is the other's (or a sub class of it). Two nulls are equal.
     */
    public static boolean equals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // The classes must be related. For example, NotificationType.EMAIL and the String EMAIL
        // are unequal, although both give EMAIL.
        if (!a.getClass().isInstance(b) && !b.getClass().isInstance(a)) {
            return false;
        }
        String typeA = getType(a);
        // When the first type string is null the result is false, so two distinct instances
        // without a type are unequal.
        return typeA != null && typeA.equals(getType(b));
    }

    /**
     * Whether the instance equals one of the given ones.
     */
    public static boolean contains(Object enumType, Object... enumTypes) {
        // A null array contains nothing. A null candidate matches only a null instance.
        if (enumTypes == null) {
            return false;
        }
        for (Object candidate : enumTypes) {
            if (equals(enumType, candidate)) {
                return true;
            }
        }
        return false;
    }
}
