/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.CElementLabelProvider): labels C model elements by their
 * element name. Only the members that are called. */
package org.eclipse.cdt.ui;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.jface.viewers.LabelProvider;

public class CElementLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return element instanceof ICElement celement ? celement.getElementName() : super.getText(element);
	}
}
