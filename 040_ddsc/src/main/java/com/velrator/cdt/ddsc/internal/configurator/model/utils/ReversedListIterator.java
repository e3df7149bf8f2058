package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Walks a list from its last element to its first, for use in a for-each loop. The list is not
 * copied: the walk sees the list as it is, and remove() takes the last returned element out of it.
 */
public class ReversedListIterator<T> implements Iterable<T> {

	private final List<T> list;

	public ReversedListIterator(List<T> list) {
		this.list = list;
	}

	@Override
	public Iterator<T> iterator() {
		final ListIterator<T> listIterator = list.listIterator(list.size());
		return new Iterator<T>() {

			@Override
			public boolean hasNext() {
				return listIterator.hasPrevious();
			}

			@Override
			public T next() {
				return listIterator.previous();
			}

			@Override
			public void remove() {
				listIterator.remove();
			}
		};
	}
}
