/*
 * Keeps a string-keyed map of property values and notifies registered PropertyChangeListeners on
 * writes, unless notifications are turned off. A single write fires one event for its key, a bulk
 * write fires one event with an empty property name, and clearing fires none.
 */
package com.velrator.cdt.synergy.pagecommon.settings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PropertySetSupport {

	/**
	 * Transient, so serialization skips the listeners.
	 */
	private transient PropertyChangeSupport pcsListeners = new PropertyChangeSupport(this);
	private Map<String, Object> settings = new HashMap<String, Object>();
	private boolean notifyEnabled = true;

	public final Object getPropertyValue(String id) {
		return settings.get(id);
	}


	public final boolean isPropertyExist(String id) {
		return settings.containsKey(id);
	}


	/**
	 * Passes null as the old value, so the event fires even when the value is unchanged.
	 */
	public final Object setPropertyValue(String id, Object value) {
		Object oldValue = null;
		settings.put(id, value);
		firePropertyChange(id, oldValue, value);
		return oldValue;
	}


	public final void setPropertyValues(Map<String, Object> mapAdd) {
		settings.putAll(mapAdd);
		// Listeners receive a single event with property "" and new value -1, so they must reread
		// whatever values they need.
		firePropertyChange("", null,-1); //$NON-NLS-1$
	}


	public final void setPropertyStringValues(Map<String, String> mapAdd) {
		settings.putAll(mapAdd);
		firePropertyChange("", null,-1); //$NON-NLS-1$
	}

	/** The returned map cannot be changed, however the objects within it can be changed. */
	public final Map<String, Object> getAllProperties () {
		// A live view, so later writes through this class show up in it.
		return Collections.unmodifiableMap(settings);
	}

	public final void clearAllProperties () {
		settings.clear();
	}

	/**
	 * A null listener throws IllegalArgumentException, while removing null is ignored.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException();
		}
		pcsListeners.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (listener == null) {
			return;
		}
		pcsListeners.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
		if (notifyEnabled) {
			pcsListeners.firePropertyChange(property, oldValue, newValue);
		}
	}

	/**
	 * While notifications are disabled, changes are stored but no events are sent or replayed
	 * later.
	 */
	public void setNotificationsEnabled(boolean enabled) {
		this.notifyEnabled = enabled;
	}

}
