package com.velrator.cdt.debug.realtimemanager.extension;

/**
 *
 * An API to be implemented by clients registered through
 * {@link RealtimeTaskExtensionManager#addUpdateListener(IRealtimeUpdateListener2)}.
 * <p>
 * Prior to calling the {@link #update()} API on an IRealtimeUpdateListener2,
 * the {@link #realtimeUpdateRequired(long, int)} is called to determine if such a
 * call is necessary. The <strong>interval</strong> argument passed to
 * {@link #realtimeUpdateRequired(long, int)} can be changed
 * by modifying the relevant preference in Real Time Manager's
 * preference page. 
 *
 */
public interface IRealtimeUpdateListener2 extends IRealtimeUpdateListener {

	/**
	 * This API has been deprecated. 
	 * Clients will generally want to direct calls to this API to
	 * {@link #realtimeUpdateRequired(long, int)}
	 * or throw an <code>UnsupportedOperationException</code>.
	 * 
	 * @deprecated Override {@link #realtimeUpdateRequired(long, int)} instead.
	 */
	@Override
	default public boolean realtimeUpdateRequired() {
		// Implementers that override only realtimeUpdateRequired(long, int) never answer true
		// here, so a caller using this legacy poll would never dispatch update().
		// RealtimeTaskExtensionManager polls these listeners through the two-argument form.
		return false;
	}
	
	/**
	 * Determines if a client of real-time update should be notified of an update request.
	 * 
	 * @param timeSinceLastUpdate the time in milliseconds since the last
	 * 		 real-time update request was dispatched to this client.
	 * 		 If this client has not been previously called, this argument
	 * 		 is the current time in milliseconds.
	 * @param interval	the "interval", as set by Real Time Manager in
	 * 		milliseconds. The value for this "interval",
	 * 		can be set via Real Time Manager's Preferences
	 * 		dialog.
	 * 
	 * @return true if a Real Time update is required; false
	 * 		otherwise.
	 */
	public boolean realtimeUpdateRequired(long timeSinceLastUpdate, int interval);
}
