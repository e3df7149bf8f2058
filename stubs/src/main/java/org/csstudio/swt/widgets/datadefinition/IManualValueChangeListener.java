/* Stand-in for the CS-Studio SWT widgets' org.csstudio.swt.widgets.datadefinition.IManualValueChangeListener:
 * told of a value the user set by hand on a widget figure. Only the members that are called. */
package org.csstudio.swt.widgets.datadefinition;

public interface IManualValueChangeListener {
	/** The user moved the widget to this value. */
	void manualValueChanged(double newValue);
}
