/*
 * An ArrayList subclass whose add, addAll, remove, get and contains overrides each hand the call
 * straight to ArrayList, so it behaves exactly like one while giving subclasses a single class to
 * override those calls in.
 */
package com.tencent.news.framework.list.base;

import java.util.ArrayList;
import java.util.Collection;

public class BaseArrayList<T> extends ArrayList<T> {
    /**
     * Fixed serial version, so serialized instances stay compatible as long as this value is kept.
     */
    private static final long serialVersionUID = 6908008709581400959L;

    @Override
    public boolean add(T object) {
        return super.add(object);
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        return super.addAll(collection);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        return super.addAll(index, collection);
    }

    @Override
    public boolean remove(Object object) {
        return super.remove(object);
    }

    @Override
    public T get(int location) {
        return super.get(location);
    }

    @Override
    public boolean contains(Object object) {
        return super.contains(object);
    }
}
