package com.velrator.cdt.debug.visualexpression.mvc.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Base of the diagram and its visual elements: sends each change of a property to the registered
 * listeners, and holds the flag that tells edit parts to hold back redraws while many properties
 * are set at once (listeners still receive every change).
 */
public abstract class VEModelElement implements IPropertySource {

	private static final IPropertyDescriptor[] EMPTY_DESCRIPTORS = new IPropertyDescriptor[0];

	private final transient List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<PropertyChangeListener>();

	private transient boolean lockRedrawEvents;

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Sends the change to every listener, also when old and new value are equal.
	 */
	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
		for (PropertyChangeListener listener : listeners) {
			listener.propertyChange(event);
		}
	}

	public void setLockRedrawEvents(boolean lock) {
		lockRedrawEvents = lock;
	}

	public boolean isLockedRedrawEvents() {
		return lockRedrawEvents;
	}

	@Override
	public Object getEditableValue() {
		return this;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return EMPTY_DESCRIPTORS;
	}

	@Override
	public Object getPropertyValue(Object id) {
		return null;
	}

	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	@Override
	public void resetPropertyValue(Object id) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
	}
}
