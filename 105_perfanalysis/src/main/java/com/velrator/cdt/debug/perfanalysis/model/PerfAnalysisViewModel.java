package com.velrator.cdt.debug.perfanalysis.model;

import com.velrator.cdt.core.common.ObservableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Model of one performance analysis view. The controller registers it as a listener of the
 * session model of the view's current context (that link is how the controller finds the session
 * for this view), and it passes each change of that session model on to the view.
 */
public class PerfAnalysisViewModel extends ObservableModel implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
}
