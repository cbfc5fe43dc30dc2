/*
 * Wraps reflective calls to instance methods and static methods, and class loading through the
 * static classLoader. Each wrapper catches failures, prints or logs them, and returns null instead
 * of throwing.
 */
package com.galtenor.kxqp.reflect;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射相关的工具类
 */
public class ReflectUtil {
    private static String tag = "Reflecting";
    /**
     * Used by loadClass; while it is null, Class.forName searches only the bootstrap class loader.
     */
    public static ClassLoader classLoader;

    public static <T> T invokeMethod(final Class[] clazzes
            , final Object[] values
            , final String methodName, final Object instance) {
        T result = null;
        try {
            // getMethod finds only public methods, including inherited ones, and needs exact
            // parameter types. The cast to T is unchecked, so a mismatched T fails later at the
            // caller.
            result = (T) instance.getClass().getMethod(methodName, clazzes).invoke(instance, values);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    public static void logException(Exception e) {
        Log.e(tag + "  getMessage", e.getMessage() + " ");
        Log.e(tag + "   getLocalizedMessage", e.getLocalizedMessage() + " ");
    }

    public static <T> T invokeMethodWithArg(Class clazz
            , final Object value
            , final String methodName
            , final Class proxyclass) {
        // clazz is the declared parameter type and may be a supertype of value's runtime class.
        return invokeStaticMethod(new Class[]{clazz}, new Object[]{value}, methodName, proxyclass);
    }

    /**
     * 反射调用一个静态函数
     *
     * @param <T>        变量
     * @param clazzes    参数类型
     * @param values     参数值
     * @param methodName 方法名
     * @param proxyclass 方法类
     * @return T
     */
    public static <T> T invokeStaticMethod(final Class[] clazzes
            , final Object[] values
            , final String methodName, final Class proxyclass) {
        T result = null;
        try {
            Method method = null;
            try {
                // When lookup fails, method stays null. The invoke below then throws, the outer
                // catch handles it, and the result is null.
                method = proxyclass.getMethod(methodName, clazzes);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                logException(e);
            }
            // For a static method, invoke ignores the receiver argument.
            result = (T) method.invoke(proxyclass, values);
        } catch (IllegalAccessException e) {
            logException(e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            logException(e);
        }
        return result;
    }

    public static Class loadClass(String className) {
        Class result = null;
        try {
            result =
                    Class.forName(
                            className
                            , false
                            , classLoader);

        } catch (ClassNotFoundException e) {
            logException(e);
            Log.d(tag, className);

        }
        return result;
    }
}
