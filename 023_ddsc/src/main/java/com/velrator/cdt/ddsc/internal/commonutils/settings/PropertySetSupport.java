package com.velrator.cdt.ddsc.internal.commonutils.settings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a string-keyed property map and notifies registered listeners when values are set; null
 * keys and values are accepted by the underlying HashMap.
 */
public class PropertySetSupport {

    /**
     * Change Listener support.
     */
    private transient PropertyChangeSupport pcsListeners = new PropertyChangeSupport(this);

    /**
     * Property values.
     */
    private Map<String, Object> settings = new HashMap<>();

    /**
     * Listener notify flag.
     */
    private boolean notifyEnabled = true;

    /***
     * GET value with IUID
     *
     * @param id
     *            uid
     * @return property value
     */
    public final Object getPropertyValue(String id) {
        return this.settings.get(id);
    }

    /**
     * Checks is property exists in set.
     *
     * @param id
     *            property id.
     * @return true if property exists.
     */
    public final boolean isPropertyExist(String id) {
        return settings.containsKey(id);
    }

    /**
     * SET value with IUID.
     *
     * @param id
     *            uid
     * @param value
     *            setted value
     */
    public final Object setPropertyValue(String id, Object value) {
        // Returns the value previously stored under the key; listeners get it as the old value, so
        // PropertyChangeSupport suppresses the event when the old and new values are equal and
        // not null.
        Object oldValue = settings.get(id);
        settings.put(id, value);
        firePropertyChange(id, oldValue, value);
        return oldValue;
    }

    /**
     * Set all property values.
     *
     * @param mapAdd
     *            property map
     */
    public final void setPropertyValues(Map<String, Object> mapAdd) {
        settings.putAll(mapAdd);
        // Bulk updates fire one event with an empty property name and -1 as new value instead of
        // one event per key; listeners must treat this as "many properties may have changed".
        firePropertyChange("", null, -1);
    }

    /**
     * Set new properties.
     *
     * @param mapAdd
     *            new properties
     */
    public final void setPropertyStringValues(Map<String, String> mapAdd) {
        // String values are stored in the same Object map, so getPropertyValue returns them as
        // String.
        settings.putAll(mapAdd);
        firePropertyChange("", null, -1);
    }

    /***
     * Get all property value.
     *
     * @return settings
     */
    public final Map<String, Object> getAllProperties() {
        // Read-only view backed by the live map: later sets and clears show through it.
        return Collections.unmodifiableMap(settings);
    }

    /**
     * Clearing fires no change event, unlike the setters.
     */
    public final void clearAllProperties() {
        this.settings.clear();
    }

    /**
     * Add property change listener.
     *
     * @param pceListener
     *            PropertyChangeListener
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener pceListener) {
        // Null listeners are rejected on add but silently ignored on remove.
        if (pceListener == null) {
            throw new IllegalArgumentException();
        } else {
            this.pcsListeners.addPropertyChangeListener(pceListener);
        }
    }

    /**
     * Remove property change listener.
     *
     * @param pceListener
     *            PropertyChangeListener
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener pceListener) {
        if (pceListener != null) {
            this.pcsListeners.removePropertyChangeListener(pceListener);
        }
    }

    /**
     * Fires property change event.
     *
     * @param property
     *            property id
     * @param oldValue
     *            old value
     * @param newValue
     *            new value
     */
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        // While disabled, changes are stored but the events are dropped, not queued; re-enabling
        // does not replay them.
        if (notifyEnabled) {
            pcsListeners.firePropertyChange(property, oldValue, newValue);
        }
    }

    /**
     * Set global notification enable/disable flag.
     *
     * @param enabled
     *            flag of notify enable
     */
    public void setNotificationsEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }
}
