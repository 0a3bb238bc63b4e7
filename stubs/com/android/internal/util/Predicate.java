package com.android.internal.util;

/**
 * Stand-in for the platform's internal Predicate, which Fresco 1.9's image pipeline names and the
 * Android 15 runtime used under Robolectric no longer holds. On a device the platform's own wins.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
