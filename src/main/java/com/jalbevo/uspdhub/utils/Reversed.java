/*
 * Wraps a list in an Iterable whose iterator walks a ListIterator backwards with hasPrevious and
 * previous, so a for-each loop visits elements from last to first.
 */
package com.jalbevo.uspdhub.utils;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterates a list from its last element to its first, without copying it.
 */
public class Reversed<T> implements Iterable<T> {
	private final List<T> mList;

	private Reversed(List<T> list) {
		mList = list;
	}

	public static <T> Reversed<T> reversed(List<T> list) {
		return new Reversed<T>(list);
	}

	@Override
	public Iterator<T> iterator() {
		// Starting at size puts the cursor after the last element; an empty list gives hasNext
		// false at once, and each iterator() call starts again from the end.
		final ListIterator<T> iterator = mList.listIterator(mList.size());
		return new Iterator<T>() {
			@Override
			public boolean hasNext() {
				return iterator.hasPrevious();
			}

			@Override
			public T next() {
				return iterator.previous();
			}
		};
	}
}
