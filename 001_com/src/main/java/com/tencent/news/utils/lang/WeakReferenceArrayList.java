package com.tencent.news.utils.lang;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A list of weak references, for listeners that must not be kept alive by the list.
 */
public class WeakReferenceArrayList<T> extends ArrayList<WeakReference<T>> {
}
