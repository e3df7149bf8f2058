package com.velrator.cdt.debug.coverage.model;

/**
 * The listener of nodes that nobody listens to: it ignores every change.
 */
public final class NullDeltaListener implements IDeltaListener {

	private static final NullDeltaListener SOLE_INSTANCE = new NullDeltaListener();

	private NullDeltaListener() {
	}

	public static NullDeltaListener getSoleInstance() {
		return SOLE_INSTANCE;
	}

	@Override
	public void add(DeltaEvent delta) {
	}

	@Override
	public void remove(DeltaEvent delta) {
	}
}
