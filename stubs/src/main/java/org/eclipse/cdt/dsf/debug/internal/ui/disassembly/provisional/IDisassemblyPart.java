/* Stand-in for Eclipse CDT's DSF disassembly view (org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart):
 * the disassembly part and its text viewer. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IWorkbenchPart;

public interface IDisassemblyPart extends IWorkbenchPart {
	ISourceViewer getTextViewer();
}
