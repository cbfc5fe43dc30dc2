/*
 * Builds, once per class, two lookups from the SocketName annotations on its declared methods:
 * socket name to SocketMethod for dispatching incoming calls, and Java method name to socket name
 * for naming outgoing calls. The static map is guarded by its own lock, so concurrent forClass
 * calls for one class share a single instance.
 */
package com.mibelor.vphone.ipc;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodCache {
    public static final Map<Class<?>, MethodCache> cachesByClass = new HashMap<>();

    public static MethodCache forClass(Class<?> clazz){
        synchronized (cachesByClass){
            MethodCache cache = cachesByClass.get(clazz);
            if(cache == null){
                cache = new MethodCache(clazz);
                cachesByClass.put(clazz, cache);
            }
            return cache;
        }
    }

    private Map<String,SocketMethod> handlersByName;
    private Map<String,String> socketNamesByMethod;

    public MethodCache(Class<?> clazz){
        // getDeclaredMethods skips inherited methods, and methods without the annotation are left
        // out; if two annotated methods share a Java name, the one visited last wins in
        // socketNamesByMethod.
        Method[] methods = clazz.getDeclaredMethods();
        handlersByName = new HashMap<>(methods.length);
        socketNamesByMethod = new HashMap<>(methods.length);
        for(Method method : methods){
            SocketName annon = method.getAnnotation(SocketName.class);
            if(annon == null){
                continue;
            }
            handlersByName.put(annon.value(), new SocketMethod(annon.value(), annon.sync(), method));
            socketNamesByMethod.put(method.getName(), annon.value());
        }
    }

    public String getSocketName(String methodName){
        return socketNamesByMethod.get(methodName);
    }

    public SocketMethod getHandler(String name){
        return handlersByName.get(name);
    }
}
