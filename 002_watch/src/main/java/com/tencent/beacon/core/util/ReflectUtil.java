package com.tencent.beacon.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on framework classes that the SDK cannot reach through the public API. Any failure
 * gives null (or 0 for an int field).
 */
public class ReflectUtil {

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static int getIntField(String className, Object target, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(target);
        } catch (Throwable e) {
            return 0;
        }
    }
}
