/*
 * Null-safe membership and emptiness checks; isEmpty defers to ListUtils.isEmpty, so null and
 * empty both count as empty.
 */
package com.tencent.news.utils.lang;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return ListUtils.isEmpty(collection);
    }

    public static boolean contains(Collection<?> collection, Object item) {
        return collection != null && collection.contains(item);
    }
}
