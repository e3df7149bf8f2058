/*
 * A TextMenu whose setValue maps null to an empty string, writes only non-blank values into the
 * text viewer's document, and notifies listeners unless told not to.
 */
package com.velrator.cdt.core.common;

import org.eclipse.swt.widgets.Composite;

public class CommonTextMenu extends TextMenu {

	public CommonTextMenu(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void setValue(Object obj) {
		setValue(obj, true);
	}

	public void setValue(Object obj, boolean notifyListeners) {
		value = obj == null ? "" : obj;
		if (!value.toString().isBlank()) {
			getTextViewer().getDocument().set(getText(value));
		}
		if (notifyListeners) {
			fireSelectionChange();
		}
	}
}
