package com.tencent.news.utils.lang;

import java.lang.reflect.Field;

/**
 * Field access by reflection.
 */
public class ReflectUtils {

    /**
     * The value of the named field, declared on the object's class or one of its superclasses;
     * null when there is no such field or it cannot be read.
     */
    public static Object getField(Object object, String fieldName) {
        if (object == null || fieldName == null) {
            return null;
        }
        for (Class<?> cls = object.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
