// Stand-in for the platform's com.android.internal.util.Predicate, which the image library (Fresco 1.9)
// uses for its cache look-ups and which the Android build the tests run on no longer holds: a test on
// one value.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
