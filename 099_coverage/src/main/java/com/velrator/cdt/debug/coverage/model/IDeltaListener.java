package com.velrator.cdt.debug.coverage.model;

/**
 * Listener notified when coverage markers are added to or removed from the model.
 */
public interface IDeltaListener {
	
	// Called when a marker is added
	public void add(final DeltaEvent delta);
	
	// Called when a marker is removed
	public void remove(final DeltaEvent delta);
}
