package com.velrator.cdt.core.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

/**
 * Base of the models that views observe: holds the property change listeners and tells them of
 * each change a subclass fires.
 */
public class ObservableModel {

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * @return whether listener is registered with this model
     */
    public boolean containPropertyChangeListener(PropertyChangeListener listener) {
        return Arrays.asList(changeSupport.getPropertyChangeListeners()).contains(listener);
    }

    /**
     * Tells the listeners that a property changed; nothing is sent when old and new value are
     * equal and not null.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
