/* Stand-in for Eclipse CDT's memory transport (org.eclipse.cdt.debug.ui.memory.transport.model):
 * an import page that the import memory dialog shows and runs. */
package org.eclipse.cdt.debug.ui.memory.transport.model;

import org.eclipse.cdt.debug.ui.memory.transport.ImportMemoryDialog;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IMemoryImporter {

	Control createControl(Composite parent, IMemoryBlock memBlock, IDialogSettings properties, ImportMemoryDialog parentDialog);

	void importMemory();

	String getId();

	String getName();
}
