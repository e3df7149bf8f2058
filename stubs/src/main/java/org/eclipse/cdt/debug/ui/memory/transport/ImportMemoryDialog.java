/* Stand-in for Eclipse CDT's memory transport (org.eclipse.cdt.debug.ui.memory.transport): the
 * import memory dialog; its importer pages tell it whether their input is valid, which enables OK. */
package org.eclipse.cdt.debug.ui.memory.transport;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

public class ImportMemoryDialog extends Dialog {

	public ImportMemoryDialog(Shell parentShell) {
		super(parentShell);
	}

	public void setValid(boolean isValid) {
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null && !ok.isDisposed()) {
			ok.setEnabled(isValid);
		}
	}
}
