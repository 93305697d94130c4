package com.dell.toad.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.dell.toad.common.util.exceptions.ReflectionException;

/**
 * Reads, writes and calls members of any visibility.
 */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    /**
     * The value of the field declared in the target's class or a superclass; primitives come
     * boxed.
     */
    public static Object getField(Object target, String fieldName) throws ReflectionException {
        try {
            return findField(target, fieldName).get(target);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static void setField(Object target, String fieldName, Object value) throws ReflectionException {
        try {
            findField(target, fieldName).set(target, value);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Calls the method declared in declaringClass on the target; any failure becomes a
     * RuntimeException.
     */
    public static Object invokeMethod(Class<?> declaringClass, Object target, String methodName,
            Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = declaringClass.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field findField(Object target, String fieldName) throws NoSuchFieldException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
