/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelText): a column's text,
 * formatted from the named properties. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;

public class LabelText extends LabelAttribute {
	private final String fFormat;

	public LabelText(String format, String[] propertyNames) {
		fFormat = format;
		setPropertyNames(propertyNames);
	}

	@Override
	public void updateAttribute(ILabelUpdate update, int columnIndex, IStatus status, Map<String, Object> properties) {
		String[] names = getPropertyNames();
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = properties.get(names[i]);
		}
		update.setLabel(MessageFormat.format(fFormat, values), columnIndex);
	}
}
