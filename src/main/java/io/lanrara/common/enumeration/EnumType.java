package io.lanrara.common.enumeration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Type-safe enumeration base.
 * Each instance is registered under its own class and every super class up to this one, keyed by
 * its type string, so a stored type string resolves back to the instance through getInstance.
 */
public class EnumType<T extends EnumType<T>> implements Serializable, Comparable<EnumType<?>> {

    private static final long serialVersionUID = 1L;

    /**
     * class -> (type -> instance), in registration order
     */
    private static final Map<Class<?>, Map<String, EnumType<?>>> REGISTRY = new ConcurrentHashMap<>();

    protected int order;
    protected String type;
    protected String friendlyType;
    protected String description;
    protected String messageKey;

    protected EnumType() {
    }

    public EnumType(String type, String friendlyType) {
        // Order 0, description equal to friendlyType, and no message key. The sort in getTypes is
        // stable, so constants made this way keep their registration order.
        this(0, type, friendlyType, friendlyType, null);
    }

    public EnumType(String type, String friendlyType, String description) {
        this(0, type, friendlyType, description, null);
    }

    public EnumType(int order, String type, String friendlyType, String description, String messageKey) {
        this.order = order;
        this.type = type;
        this.friendlyType = friendlyType;
        this.description = description;
        this.messageKey = messageKey;
        // Registers before any subclass constructor body runs; only the type and the class are
        // read here.
        register(this);
    }

    private static void register(EnumType<?> instance) {
        // Instances without a type are never registered. This includes every instance made through
        // the protected no-argument constructor.
        if (instance.type == null) {
            return;
        }
        Class<?> clazz = instance.getClass();
        // For class B extends A extends EnumType, an instance is registered under B and under A,
        // so getInstance(A.class, type) also finds B constants. Anonymous classes are skipped and
        // register only under their named super classes.
        while (clazz != null && clazz != EnumType.class && clazz != Object.class) {
            if (!clazz.isAnonymousClass()) {
                REGISTRY.computeIfAbsent(clazz, c -> java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>()))
                        .putIfAbsent(instance.type, instance);
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * Makes sure the constants of the class are created (and therefore registered).
     */
    private static void initialize(Class<?> clazz) {
        try {
            // Initializing the class runs its static initializers, so its constants exist before
            // the lookup; a class already initialized is not run again. Subclasses are not
            // initialized by this call.
            Class.forName(clazz.getName(), true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The instance of the class registered under the type string, or null.
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnumType> E getInstance(Class<E> clazz, String type) {
        if (clazz == null || type == null) {
            return null;
        }
        initialize(clazz);
        Map<String, EnumType<?>> types = REGISTRY.get(clazz);
        return types == null ? null : (E) types.get(type);
    }

    /**
     * Every registered instance of the class, sorted by order.
     */
    public static List<EnumType> getTypes(Class<? extends EnumType> clazz) {
        initialize(clazz);
        Map<String, EnumType<?>> types = REGISTRY.get(clazz);
        List<EnumType> result = new ArrayList<>();
        if (types != null) {
            // Iterating a synchronized map's values must hold the map's lock.
            synchronized (types) {
                result.addAll(types.values());
            }
        }
        result.sort(Comparator.comparingInt(EnumType::getOrder));
        return result;
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public String getFriendlyType() {
        return friendlyType;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The message key; when the class gives a prefix, the key is the prefix followed by the
     * key given to the constructor.
     */
    public String getMessageKey() {
        String prefix = getPrefix();
        // The startsWith check keeps the prefix from doubling. With prefix "order.", the key "new"
        // becomes "order.new", and "order.new" stays as it is.
        if (prefix == null || messageKey == null || messageKey.startsWith(prefix)) {
            return messageKey;
        }
        return prefix + messageKey;
    }

    /**
     * The text shown to people: the message of the message key in the current locale; without
     * such a message the description, or the friendly type when there is none.
     */
    public String getTranslatedType() {
        return EnumTypeMessages.translate(getMessageKey(), description != null ? description : friendlyType);
    }

    /**
     * Prefix of the message keys of the class; none by default.
     */
    protected String getPrefix() {
        return null;
    }

    @Override
    public int compareTo(EnumType<?> o) {
        // Only order is compared, so two instances with different types but equal order compare as
        // 0 even though equals is false.
        return Integer.compare(order, o.order);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Instances of different classes are never equal, even with the same type string.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EnumType<?> other = (EnumType<?>) o;
        return type == null ? other.type == null : type.equals(other.type);
    }

    @Override
    public int hashCode() {
        return type == null ? 0 : type.hashCode();
    }

    @Override
    public String toString() {
        return type;
    }
}
