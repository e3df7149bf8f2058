/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.newui.BuildVarListDialog): a list dialog that
 * offers build variables by name and gives back the chosen one. */
package org.eclipse.cdt.ui.newui;

import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class BuildVarListDialog extends ElementListSelectionDialog {

	public BuildVarListDialog(Shell parent, Object[] input) {
		super(parent, new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof ICdtVariable ? ((ICdtVariable) element).getName() : super.getText(element);
			}
		});
		setMultipleSelection(false);
		setElements(input);
	}
}
