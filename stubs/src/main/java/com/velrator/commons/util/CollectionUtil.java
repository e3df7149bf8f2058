/* Stand-in for the maker's commons component (com.velrator.commons.util): CollectionUtil. Only the members that
 * are called. */
package com.velrator.commons.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.stream.Collectors;

public final class CollectionUtil {

	private CollectionUtil() {
	}

	/** A new hash map holding the one entry. */
	public static <K, V> HashMap<K, V> hashMapWithEntry(K key, V value) {
		HashMap<K, V> map = new HashMap<>();
		map.put(key, value);
		return map;
	}

	/** The elements' texts joined by the separator. */
	public static String toString(Collection<?> items, String separator) {
		return items.stream().map(String::valueOf).collect(Collectors.joining(separator));
	}

	/** The texts that the function gives for the elements, joined by the separator. */
	public static <T> String toString(Collection<? extends T> items, java.util.function.Function<? super T, String> toText,
			String separator) {
		return items.stream().map(toText).collect(Collectors.joining(separator));
	}
}
