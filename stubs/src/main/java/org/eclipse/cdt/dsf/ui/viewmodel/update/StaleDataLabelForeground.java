/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.update.StaleDataLabelForeground): greys the
 * label of an element whose data is out of date. The view model keeps no cache here, so no data is out of date. Only
 * the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.update;

import java.util.Map;

import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelAttribute;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;
import org.eclipse.swt.graphics.RGB;

public class StaleDataLabelForeground extends LabelAttribute {

	@Override
	public boolean isEnabled(IStatus status, Map<String, Object> properties) {
		return false;
	}

	@Override
	public void updateAttribute(ILabelUpdate update, int columnIndex, IStatus status, Map<String, Object> properties) {
		update.setForeground(new RGB(128, 128, 128), columnIndex);
	}
}
