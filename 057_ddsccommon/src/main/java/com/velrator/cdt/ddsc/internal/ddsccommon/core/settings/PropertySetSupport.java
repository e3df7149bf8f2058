package com.velrator.cdt.ddsc.internal.ddsccommon.core.settings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keyed property store that reports each change to registered listeners while notifications are
 * enabled.
 */
public class PropertySetSupport {
	
	private class DDSCPropertyChangeSupport extends PropertyChangeSupport {
		public DDSCPropertyChangeSupport(Object sourceBean) {
			super(sourceBean);
		}
		/**
		 * Overload that lets the caller choose the event source, since the inherited variants
		 * always report the bean given at construction.
		 */
		public void firePropertyChange(java.lang.String propertyName,
                final Object oldValue,
                final Object newValue,
                final Object source) {
			// An event goes out when either value is null or the two differ, so a null-to-null
			// change still notifies.
			if ((oldValue==null) || (newValue==null) || (!oldValue.equals(newValue))){
				super.firePropertyChange(new PropertyChangeEvent(source,propertyName,oldValue,newValue));
			}
		}
	}

	private DDSCPropertyChangeSupport pcsListeners = new DDSCPropertyChangeSupport(this);
	private Map<String,Object> settings = new HashMap<String,Object>();
	private boolean notifyEnabled = true; 
	
	public PropertySetSupport(){
	}
	/**
	 * Returns a get property value, to set the property still uses setPropertyValue.
	 * Can return null.
	 */
	public final Object getPropertyValue(String id){
		return settings.get(id);
	}
	public final boolean isPropertyExist(String id) {
		return settings.containsKey(id);
	}
	/**
	 * The value always counts as new, so listeners get a null old value and the method returns
	 * null.
	 */
	public final Object setPropertyValue(String id,Object value){
		Object oldValue = null;
		
		settings.put(id,value);
		// Notification happens after the put, so a listener reading the store sees the new value.
		firePropertyChange(id, oldValue, value);
		return oldValue;
	}
	public final Object setPropertyValue(String id,Object value, Object source){
		Object oldValue = null;
		
		settings.put(id,value);
		firePropertyChange(id, oldValue, value, source);
		return oldValue;
	}
	/**
	 * Bulk update sends one event with an empty property name, old value null and new value -1
	 * rather than one event per key.
	 */
	public final void setPropertyValues(Map<String, Object> mapAdd) {
		settings.putAll(mapAdd);
		firePropertyChange("", null, -1);
	}
	public final void setPropertyStringValues(Map<String, String> mapAdd) {
		settings.putAll(mapAdd);
		firePropertyChange("", null, -1);
	}
	/**
	 * Returns a unmodifiable map of all properties.
	 */
    public final Map<String, Object> getAllProperties(){
        return Collections.unmodifiableMap(settings);
    }
	/**
	 * Removes all properties without notifying listeners.
	 */
	public final void clearAllProperties() {
		// Listeners are not notified here, even while notifications are enabled.
		settings.clear();
	}
	/**
	 * Adds the specified property-change listener.  Each time a property
	 * is changed, the listener is informed of the property name and the old
	 * and new values.  The new listener is appended to the end of
	 * the current listeners list.
	 */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		// Null listeners are rejected here, while removal ignores them.
		if (listener == null)
			throw new IllegalArgumentException();
		pcsListeners.addPropertyChangeListener(listener);
	}

	/**
	 * Removes the specified property-change listener.  A null listener
	 * is ignored.
	 */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		if (listener != null)
			pcsListeners.removePropertyChangeListener(listener);
	}

	/**
	 * Report a bound property update to any registered listeners
	 */
	protected void firePropertyChange(java.lang.String property,
			Object oldValue, Object newValue) {
		if (notifyEnabled)
			pcsListeners.firePropertyChange(property, oldValue, newValue);
	}
	/**
	 * Report a bound property update to any registered listeners
	 */
	protected void firePropertyChange(java.lang.String property,
			Object oldValue, Object newValue, Object source) {
		if (notifyEnabled)
			pcsListeners.firePropertyChange(property, oldValue, newValue, source);
	}

	/**
	 * While disabled, changes still update the map but their events are dropped, not queued.
	 */
	public void setNotificationsEnabled(boolean enabled){
		notifyEnabled = enabled;
	}
}
