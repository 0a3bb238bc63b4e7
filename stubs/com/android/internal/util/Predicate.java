// Stand-in for the Android platform's hidden interface com.android.internal.util.Predicate, which the
// image library (Fresco 1.9, ImagePipelineFactory) uses and which later platform jars (android-all 35)
// no longer hold.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
