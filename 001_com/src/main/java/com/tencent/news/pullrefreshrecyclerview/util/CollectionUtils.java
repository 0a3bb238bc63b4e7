/*
 * Null-tolerant helpers that treat a null collection as empty, with size 0.
 */
package com.tencent.news.pullrefreshrecyclerview.util;

import java.util.Collection;

public class CollectionUtils {
    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * A null collection has size 0.
     */
    public static <T> int size(Collection<T> collection) {
        return collection == null ? 0 : collection.size();
    }
}
