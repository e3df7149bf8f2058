/*
 * Keeps the info, value and status shown by the detail components as three independent fields, and
 * reports each setter call to registered listeners through one PropertyChangeSupport, using the
 * matching PROP_ constant as the event's property name.
 */
package com.velrator.cdt.ddsc.projectwizard.model.data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.runtime.IStatus;

/**
 * Data model for the detailed UI components, holding the {@link PropertyInfo},
 * value and status of the selected property and notifying listeners of changes.
 */
public class DetailDataModel {
	/**
	 * Event names that listeners can compare against PropertyChangeEvent.getPropertyName to tell
	 * which of the three fields changed.
	 */
	public static final String PROP_INFO = "info"; //$NON-NLS-1$
	public static final String PROP_VALUE = "value"; //$NON-NLS-1$
	public static final String PROP_STATUS = "status"; //$NON-NLS-1$

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private PropertyInfo<?> info;
	private Object value;
	private IStatus status;

	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	public PropertyInfo<?> getInfo() {
		return info;
	}
	public void setInfo(final PropertyInfo<?> newInfo) {
		// The old value is read before the assignment so the event can carry both.
		// firePropertyChange sends nothing when old and new are equal and non-null, so setting the
		// same info again fires no event.
		final PropertyInfo<?> oldInfo = this.info;
		this.info = newInfo;
		pcs.firePropertyChange(PROP_INFO, oldInfo, newInfo);
	}

	public Object getValue() {
		return value;
	}
	public void setValue(final Object newValue) {
		final Object oldValue = this.value;
		this.value = newValue;
		pcs.firePropertyChange(PROP_VALUE, oldValue, newValue);
	}

	public IStatus getStatus() {
		return status;
	}
	public void setStatus(final IStatus newStatus) {
		final IStatus oldStatus = this.status;
		this.status = newStatus;
		pcs.firePropertyChange(PROP_STATUS, oldStatus, newStatus);
	}
}
