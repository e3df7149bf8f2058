/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.concurrent.Query: a future whose result an
 * asynchronous request fills in; run() starts the request, get() waits for it. A failed request
 * makes get() throw. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.CoreException;

public abstract class Query<V> extends DsfRunnable implements java.util.concurrent.Future<V> {
	private final CompletableFuture<V> result = new CompletableFuture<>();

	/** Starts the request; the monitor given to it completes this query. */
	protected abstract void execute(DataRequestMonitor<V> rm);

	@Override
	public void run() {
		if (result.isDone()) {
			return;
		}
		DataRequestMonitor<V> rm = new DataRequestMonitor<V>(Runnable::run, null) {
			@Override
			protected void handleCompleted() {
				if (isSuccess()) {
					result.complete(getData());
				} else {
					result.completeExceptionally(new CoreException(getStatus()));
				}
			}
		};
		try {
			execute(rm);
		} catch (RuntimeException e) {
			result.completeExceptionally(e);
		}
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		return result.get();
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return result.get(timeout, unit);
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return result.cancel(mayInterruptIfRunning);
	}

	@Override
	public boolean isCancelled() {
		return result.isCancelled();
	}

	@Override
	public boolean isDone() {
		return result.isDone();
	}
}
