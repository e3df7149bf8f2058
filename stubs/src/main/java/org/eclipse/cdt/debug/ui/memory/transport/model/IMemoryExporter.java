/* Stand-in for Eclipse CDT's memory transport (org.eclipse.cdt.debug.ui.memory.transport.model):
 * an export page that the export memory dialog shows and runs. */
package org.eclipse.cdt.debug.ui.memory.transport.model;

import org.eclipse.cdt.debug.ui.memory.transport.ExportMemoryDialog;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IMemoryExporter {

	Control createControl(Composite parent, IMemoryBlock memBlock, IDialogSettings properties, ExportMemoryDialog parentDialog);

	void exportMemory();

	String getId();

	String getName();
}
