// Stand-in for Architectury (dev.architectury): a plain replacement written from this project's callers.
package dev.architectury.event;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** Creates Events whose invoker is a proxy of the listener interface. */
public final class EventFactory {
    private EventFactory() {}

    public static <T> Event<T> of(Function<List<T>, T> function) { return new EventImpl<>(function); }

    /**
     * Elements passed in typeGetter are not rejected in this stub; Architectury throws
     * IllegalStateException when the array is not empty.
     */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> Event<T> createEventResult(T... typeGetter) { return createEventResult((Class<T>) typeGetter.getClass().getComponentType()); }

    /** Calls listeners in order until one returns an interrupting result; pass() otherwise. */
    public static <T> Event<T> createEventResult(Class<T> clazz) {
        return of(listeners -> proxy(clazz, (proxy, method, args) -> {
            for (T l : listeners) {
                EventResult r = (EventResult) Objects.requireNonNull(invokeMethod(l, method, args));
                if (r.interruptsFurtherEvaluation()) return r;
            }
            return EventResult.pass();
        }));
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> clazz, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(EventFactory.class.getClassLoader(), new Class<?>[]{clazz}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> clazz.getName() + " invoker";
                };
            }
            if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
            return handler.invoke(proxy, method, args);
        });
    }

    private static Object invokeMethod(Object listener, Method method, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(listener, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static final class EventImpl<T> implements Event<T> {
        private final Function<List<T>, T> function;
        private final List<T> listeners = new CopyOnWriteArrayList<>();
        private T invoker;

        EventImpl(Function<List<T>, T> function) { this.function = function; }

        @Override public T invoker() {
            if (invoker == null) invoker = function.apply(listeners);
            return invoker;
        }
        @Override public void register(T listener) { listeners.add(Objects.requireNonNull(listener)); }
    }
}
