// Stand-in for the framework's extension support: written from how this code calls it.
package org.dalnovan.common.extension;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the handlers registered for one extension point and offers a proxy of the handler
 * interface. A call on the proxy goes to each enabled handler in priority order (lower first):
 * for methods returning ExtensionResultStatusType, HANDLED and HANDLED_STOP end the chain and are
 * returned, HANDLED_CONTINUE and NOT_HANDLED go on (the result is HANDLED_CONTINUE if any handler
 * returned it, else NOT_HANDLED); a method returning anything else returns the first non-null
 * result; void methods reach every handler.
 */
public class ExtensionManager<T extends ExtensionHandler> implements InvocationHandler {

    protected final Class<T> handlerClass;
    protected final List<Registration<T>> handlers = new ArrayList<>();
    protected final T proxy;

    @SuppressWarnings("unchecked")
    public ExtensionManager(Class<T> handlerClass) {
        this.handlerClass = handlerClass;
        this.proxy = (T) Proxy.newProxyInstance(handlerClass.getClassLoader(), new Class<?>[] { handlerClass }, this);
    }

    public T getProxy() {
        return proxy;
    }

    /** Registers the handler at its own priority. */
    public void registerHandler(T handler) {
        registerHandler(handler, handler.getPriority());
    }

    public synchronized void registerHandler(T handler, int priority) {
        handlers.add(new Registration<>(handler, priority));
        handlers.sort(Comparator.comparingInt(r -> r.priority));
    }

    /** The handlers in the order they are called. */
    public synchronized List<T> getHandlers() {
        List<T> list = new ArrayList<>();
        for (Registration<T> registration : handlers) {
            list.add(registration.handler);
        }
        return list;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return handlerClass.getName() + " proxy of " + getClass().getName();
            }
        }
        if (method.getDeclaringClass() == ExtensionHandler.class) {
            return "isEnabled".equals(method.getName()) ? Boolean.TRUE : Integer.valueOf(0);
        }
        method.setAccessible(true);
        boolean statusResult = ExtensionResultStatusType.class.equals(method.getReturnType());
        ExtensionResultStatusType status = ExtensionResultStatusType.NOT_HANDLED;
        for (T handler : getHandlers()) {
            if (!handler.isEnabled()) {
                continue;
            }
            Object result;
            try {
                result = method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (statusResult) {
                // This stub returns the handler's own status. The framework's manager reports
                // plain HANDLED once any handler has handled the call.
                if (result == ExtensionResultStatusType.HANDLED || result == ExtensionResultStatusType.HANDLED_STOP) {
                    return result;
                }
                if (result == ExtensionResultStatusType.HANDLED_CONTINUE) {
                    status = ExtensionResultStatusType.HANDLED_CONTINUE;
                }
            } else if (result != null && method.getReturnType() != void.class) {
                return result;
            }
        }
        if (statusResult) {
            return status;
        }
        return defaultValue(method.getReturnType());
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        } else if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == double.class || type == float.class || type == char.class) {
            return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0);
        }
        return null;
    }

    protected static class Registration<T> {
        final T handler;
        final int priority;

        Registration(T handler, int priority) {
            this.handler = handler;
            this.priority = priority;
        }
    }
}
