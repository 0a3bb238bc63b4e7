package com.tencent.renews.network.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
	
	/**
	 * Determine whether aCollection is null or contains no elements.
	 *
	 * @param aCollection
	 * 		the aCollection to check against.
	 *
	 * @return true if the supplied aCollection is null or empty, otherwise
	 * false.
	 */
	public static <T> boolean isCollectionEmpty(Collection<T> aCollection) {
		return aCollection == null || aCollection.size() == 0;
	}
	
	/**
	 * Returns the same list it was given, and null if list is null; a null or empty addList leaves
	 * it unchanged.
	 */
	public static <T, X extends T> List<T> addAllIfNotEmpty(List<T> list, List<X> addList) {
		if (list != null && ! CollectionUtils.isCollectionEmpty(addList)) {
			list.addAll(addList);
		}
		return list;
	}
	
	/**
	 * Determine whether a Map is null or contains no elements
	 *
	 * @param aMap
	 *          the Map to check against.
	 *
	 * @return true if the supplied Map is null or empty, otherwise false.
	 */
	public static <K, V> boolean isMapEmpty(Map<K, V> aMap) {
		// Null counts as empty, so callers need no separate null check.
		return aMap == null || aMap.size() == 0;
	}

}
