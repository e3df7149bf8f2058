package com.velrator.cdt.debug.debugconsole.ui.model;

import com.velrator.cdt.core.common.ObservableModel;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The debug console view's side of a session model: it listens to the session model of the
 * current context and passes each property change on to the view.
 */
public class DebugConsoleViewModel extends ObservableModel implements PropertyChangeListener {

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}

	/**
	 * Tells the view to clear the console.
	 *
	 * @param setFocus
	 *            true to move the keyboard focus to the console first
	 */
	public void notifyToClearConsole(boolean setFocus) {
		firePropertyChange(DebugConsoleProperties.DEBUG_CONSOLE_NEED_CLEARED, null, setFocus);
	}
}
