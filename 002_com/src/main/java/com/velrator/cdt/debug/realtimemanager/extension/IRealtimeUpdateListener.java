package com.velrator.cdt.debug.realtimemanager.extension;

/**
 * An API to be implemented by extensions to
 * the extension point
 * com.velrator.cdt.debug.realtimemanager.extension.realtimeupdatelistener.
 * <p>
 * A class implementing this interface will get polled through
 * realtimeUpdateRequired() and notified through the update() API.
 *
 */
@Deprecated
public interface IRealtimeUpdateListener {
    /**
     * Returns the instance of the implementer of this interface that
     * has the existing state. Clients that need a factory can return
     * the instance produced by their factory here.
     * @return an instance of the implementing class that has the existing
     * state.
     */
    public IRealtimeUpdateListener getExistingInstance();
    /**
     * This API will be polled by the Real-time Task Manager Thread
     * at regular intervals. If this API
     * returns <code>true</code>, then the real-time task Manager
     * Thread will notify the same instance of the implementor of this
     * interface by calling the update() API below.
     * @return true if the client needs to be updated, false otherwise.
     * @deprecated use {@link IRealtimeUpdateListener2#realtimeUpdateRequired(long, int)} instead
     */
    public boolean realtimeUpdateRequired();
    /**
     * This API will be called by the Real-time Task Manager Thread
     * as long as the
     * <code>realtimeUpdateRequired()</code> API returns
     * <code>true</code>.
     */
    public void update();
    /**
     * This API notifies the implementor of this interface when the
     * RealtimeManager Singleton has finished instantiation.
     */
    public void notifyRealtimeManagerInstantiation();

}
