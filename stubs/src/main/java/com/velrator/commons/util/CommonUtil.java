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

	/** The exception to throw where the code must never get to. */
	public static AssertionFailedException assertFail() {
		return new AssertionFailedException("Assertion failed: unreachable code reached."); //$NON-NLS-1$
	}
}
