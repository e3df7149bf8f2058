/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelAttribute): one part of a
 * column's label (text, image, font, colour), worked out from the element's properties. Only the members that are
 * called. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;

public abstract class LabelAttribute {
	private String[] fPropertyNames = new String[0];

	/** The properties this attribute reads. */
	public String[] getPropertyNames() {
		return fPropertyNames;
	}

	public void setPropertyNames(String[] propertyNames) {
		fPropertyNames = propertyNames;
	}

	public boolean isEnabled(IStatus status, Map<String, Object> properties) {
		return true;
	}

	public abstract void updateAttribute(ILabelUpdate update, int columnIndex, IStatus status, Map<String, Object> properties);
}
