/*
 * Wraps one Action with a selected flag for a bound checkbox. JAXB reads and writes the two fields
 * directly and skips the transient listener support.
 */
package com.velrator.cdt.ddsc.dpm;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * One action of the partition manager and whether the user selected it (a bean for data binding).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DpmAction {
	/**
	 * Transient so it is not saved; it is recreated by the field initializer whenever JAXB builds
	 * an instance through the no-argument constructor.
	 */
	private transient PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private Action action;
	private boolean selected;

	/** For JAXB. */
	DpmAction() {
	}

	public DpmAction(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// The boolean form of firePropertyChange sends nothing when old and new are equal, so
		// setting the same value twice notifies listeners only once.
		boolean old = this.selected;
		this.selected = selected;
		changes.firePropertyChange("selected", old, selected); //$NON-NLS-1$
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changes.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changes.removePropertyChangeListener(propertyName, listener);
	}
}
