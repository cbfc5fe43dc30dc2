package io.github.prototypez.appjoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for AppJoint's service lookup (not served by any registry): the app registers one
 * implementation per service interface at its start, and service(Class) returns it (null when
 * none is registered).
 */
public final class AppJoint {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private AppJoint() {
    }

    public static <T> void register(Class<T> service, T implementation) {
        services.put(service, implementation);
    }

    public static <T> T service(Class<T> service) {
        return service.cast(services.get(service));
    }
}
