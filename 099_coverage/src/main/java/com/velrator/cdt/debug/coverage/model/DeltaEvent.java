package com.velrator.cdt.debug.coverage.model;

/**
 * Tells an {@link IDeltaListener} which node was added or removed.
 */
public class DeltaEvent {

	private final Object actedUpon;

	public DeltaEvent(Object receiver) {
		actedUpon = receiver;
	}

	/** The node added or removed. */
	public Object receiver() {
		return actedUpon;
	}
}
