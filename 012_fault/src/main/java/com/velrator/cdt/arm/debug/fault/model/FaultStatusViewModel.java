package com.velrator.cdt.arm.debug.fault.model;

import com.velrator.cdt.core.common.ObservableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The fault status view's side of a session model: it listens to the session model of the current
 * context and passes each property change on to the view.
 */
public class FaultStatusViewModel extends ObservableModel implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
}
