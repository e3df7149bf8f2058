/* Stand-in for Eclipse CDT's DSF debug UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.VariableLabelFont): labels
 * variables in the font the user chose for variable text. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.variable;

import java.util.Map;

import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelAttribute;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.resource.JFaceResources;

public class VariableLabelFont extends LabelAttribute {

	@Override
	public void updateAttribute(ILabelUpdate update, int columnIndex, IStatus status, Map<String, Object> properties) {
		update.setFontData(JFaceResources.getFontDescriptor(IDebugUIConstants.PREF_VARIABLE_TEXT_FONT).getFontData()[0], columnIndex);
	}
}
