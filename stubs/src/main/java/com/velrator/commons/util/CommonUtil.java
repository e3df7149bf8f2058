/* Stand-in for the maker's common utilities (com.velrator.commons.util): assertions. Only the members that are called. */
package com.velrator.commons.util;

public class CommonUtil {
	/** Thrown when an assertion fails. */
	public static class AssertionFailedException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public AssertionFailedException(String message) {
			super(message);
		}
	}

	public static void assertTrue(boolean condition) {
		if (!condition) {
			throw new AssertionFailedException("Assertion failed."); //$NON-NLS-1$
		}
	}

	/** The value, or an AssertionFailedException when it is null. */
	public static <T> T assertNotNull(T value) {
		if (value == null) {
			throw new AssertionFailedException("Assertion failed: value is null."); //$NON-NLS-1$
		}
		return value;
	}

	/** A modifiable list of the given elements, in order. */
	@SafeVarargs
	public static <T> java.util.List<T> list(T... elements) {
		return new java.util.ArrayList<>(java.util.Arrays.asList(elements));
	}

	/** An array of the given elements, in order. */
	@SafeVarargs
	public static <T> T[] array(T... elements) {
		return elements;
	}

	/** Whether both are null or equal. */
	public static boolean areEqual(Object a, Object b) {
		return java.util.Objects.equals(a, b);
	}

	/** The exception to throw where the code must never get to. */
	public static AssertionFailedException assertFail() {
		return new AssertionFailedException("Assertion failed: unreachable code reached."); //$NON-NLS-1$
	}
}
