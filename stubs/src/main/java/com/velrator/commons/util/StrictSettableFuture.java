/* Stand-in for the maker's common utilities (com.velrator.commons.util): a future that is completed once by hand; completing it a second time is an error (unless it was cancelled). Only the members that are called. */
package com.velrator.commons.util;

import com.google.common.util.concurrent.AbstractFuture;

public class StrictSettableFuture<T> extends AbstractFuture<T> {
	@Override
	public boolean set(T value) {
		return check(super.set(value));
	}

	@Override
	public boolean setException(Throwable throwable) {
		return check(super.setException(throwable));
	}

	private boolean check(boolean completed) {
		if (!completed && !isCancelled()) {
			throw new IllegalStateException("Future already completed."); //$NON-NLS-1$
		}
		return completed;
	}
}
