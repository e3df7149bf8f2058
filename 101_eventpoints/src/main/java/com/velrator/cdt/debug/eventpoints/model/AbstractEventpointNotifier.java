package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointListener;
import com.velrator.cdt.debug.eventpoints.core.IEventpointTraceListener;

import java.util.ArrayList;

/**
 * Abstration of a class to handle notifying listeners of updates to a model
 *
 */
public abstract class AbstractEventpointNotifier implements IEventpointNotifier
{

    /**
     * Guarded by this object's monitor, not by the listener list locks; the notify methods shown
     * here never read it, so blocking is left to subclasses.
     */
    private boolean blockNotifications;

    /**
     * Gets whether notifications of eventpoint changes should be blocked
     * 
     * @return the blockNotifications
     */
    protected boolean isBlockNotifications()
    {
        synchronized (this)
        {
            return blockNotifications;
        }
    }

    /**
     * Sets whether notifications of eventpoint changes should be blocked
     * 
     * @param blockNotifications
     *            the blockNotifications to set
     */
    protected void setBlockNotifications(boolean blockNotifications)
    {
        synchronized (this)
        {
            this.blockNotifications = blockNotifications;
        }
    }

    /** list of the Eventpoint Trace Listeners registered */
    private ArrayList<IEventpointTraceListener> traceListeners = new ArrayList<IEventpointTraceListener>();

    /** list of the Eventpoint Listeners registered */
    private ArrayList<IEventpointListener> eventListeners = new ArrayList<IEventpointListener>();

    /**
     * Constructor
     * <p>
     * 
     */
    protected AbstractEventpointNotifier()
    {
    }

    /**
     * Notifies the listeners that the model tree has changed, a new eventpoint has been added with the given type
     * 
     * @param type
     *            The type of the event
     */
    protected void notifyEventpointListeners_EventpointAdded(IEventCombination.EventActionType type)
    {
        // Listeners are called while the list lock is held, so a listener that adds or removes a
        // listener on another thread waits; the loop walks a copy of the list, so one that changes
        // the list on this thread does not disturb this notification.
        synchronized (eventListeners)
        {
            for (IEventpointListener listener : new ArrayList<IEventpointListener>(eventListeners))
            {
                try
                {
                    // Each listener runs in its own try block so that one failing listener is
                    // logged and the rest are still notified.
                    listener.eventpointAdded(type);
                } catch (Exception ex)
                {
                    EventpointsPlugin.logError("Error notifing Eventpoint Listener EventpointAdded", ex);
                }
            }
        }
    }

    /**
     * Notifies the listeners that the model tree has changed, an eventpoint has been removed
     * 
     * @param type
     *            The type of the event
     */
    protected void notifyEventpointListeners_EventpointRemoved(IEventCombination.EventActionType type)
    {
        synchronized (eventListeners)
        {
            for (IEventpointListener listener : new ArrayList<IEventpointListener>(eventListeners))
            {
                try
                {
                    listener.eventpointRemoved(type);
                } catch (Exception ex)
                {
                    EventpointsPlugin.logError("Error notifing Eventpoint Listener EventpointRemoved", ex);
                }
            }
        }
    }

    /**
     * Notifies the listeners that the model tree has changed, an eventpoint has been changed
     */
    public void notifyEventpointListeners_EventpointChanged()
    {
        synchronized (eventListeners)
        {
            for (IEventpointListener listener : new ArrayList<IEventpointListener>(eventListeners))
            {
                try
                {
                    listener.eventpointChanged();
                } catch (Exception ex)
                {
                    EventpointsPlugin.logError("Error notifing Eventpoint Listener EventpointChanged", ex);
                }
            }
        }
    }

    /**
     * Trace Eventpoint changes notification
     */
    protected void notifyEventpointTraceListeners_EventpointChanged()
    {
        // Trace listeners have their own list and lock, so trace and ordinary notifications do not
        // block each other.
        synchronized (traceListeners)
        {
            for (IEventpointTraceListener listener : new ArrayList<IEventpointTraceListener>(traceListeners))
            {
                try
                {
                    listener.traceEventpointChanged();
                } catch (Exception ex)
                {
                    EventpointsPlugin.logError("Error notifing Eventpoint Trace Listener EventpointChanged", ex);
                }
            }
        }
    }

    /**
     * Notifies the listeners that the Eventpoint device definition has been changed
     * 
     * @param currentModel
     *            the current eventpoints model
     */
    protected void notifyEventpointListeners_DMChanged(EventpointsModel currentModel)
    {
        synchronized (eventListeners)
        {
            for (IEventpointListener listener : new ArrayList<IEventpointListener>(eventListeners))
            {
                try
                {
                    listener.eventpointDMChanged(currentModel);
                } catch (Exception ex)
                {
                    EventpointsPlugin.logError("Error notifing Eventpoint Listener DMChanged", ex);
                }
            }
        }
    }

    /**
     * Add a trace eventpoints listener
     * 
     * @param listener
     *            the listener being registered
     */
    public void addEventpointTraceListener(IEventpointTraceListener listener)
    {
        synchronized (traceListeners)
        {
            // Duplicates are not checked, so a listener added twice is notified twice per event;
            // remove takes away only one entry.
            traceListeners.add(listener);
        }
    }

    /**
     * Remove a trace eventpoints listener
     * 
     * @param listener
     *            the listener being unregistered
     */
    public void removeEventpointTraceListener(IEventpointTraceListener listener)
    {
        synchronized (traceListeners)
        {
            traceListeners.remove(listener);
        }
    }

    /**
     * Add an eventpoints listener
     * 
     * @param listener
     *            the listener being registered
     */
    public void addEventpointListener(IEventpointListener listener)
    {
        synchronized (eventListeners)
        {
            eventListeners.add(listener);
        }
    }

    /**
     * Remove an eventpoints listener
     * 
     * @param listener
     *            the listener being unregistered
     */
    public void removeEventpointListener(IEventpointListener listener)
    {
        synchronized (eventListeners)
        {
            eventListeners.remove(listener);
        }
    }

    /** Notify the eventpoint listeners that the eventpoints enable points has changed */
    protected void notifyEventpointListenersEnabledChanged()
    {
        synchronized (eventListeners)
        {
            for (IEventpointListener listener : new ArrayList<IEventpointListener>(eventListeners))
            {
                try
                {
                    listener.eventpointEnabledChanged();
                } catch (Exception ex)
                {
                    EventpointsPlugin.logError("Error notifing Eventpoint Listener Enable changed", ex);
                }
            }
        }
    }
}
