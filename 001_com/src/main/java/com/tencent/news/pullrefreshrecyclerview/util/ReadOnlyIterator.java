/*
 * Iterator over a list that rejects removal; a null list is replaced by an empty one and yields
 * nothing.
 */
package com.tencent.news.pullrefreshrecyclerview.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ReadOnlyIterator<T> implements Iterator<T> {
    private List<T> items;
    private int total;
    private int cursor;

    public ReadOnlyIterator(List<T> list) {
        this.items = list != null ? list : new ArrayList<T>();
        // The size is fixed at construction, so elements added to the list later are never
        // visited, and elements removed later can make next() throw from get.
        total = items.size();
    }

    @Override
    public boolean hasNext() {
        return cursor < total;
    }

    @Override
    public T next() {
        int i = cursor;
        if (i >= total) {
            throw new NoSuchElementException();
        }
        cursor = i + 1;
        return items.get(i);
    }

    @Deprecated
    @Override
    public void remove() {
        // Always throws a plain RuntimeException rather than UnsupportedOperationException.
        throw new RuntimeException("This is  read only iterator!");
    }

}
