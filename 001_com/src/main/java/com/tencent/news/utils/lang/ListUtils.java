package com.tencent.news.utils.lang;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * The element at index, or null when the list is null or the index is out of range.
     */
    public static <T> T get(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /**
     * Adds all of source to target when both are there; false otherwise or when nothing changed.
     */
    public static <T> boolean addAll(Collection<T> target, Collection<? extends T> source) {
        return target != null && source != null && target.addAll(source);
    }
}
