/* Stand-in for Eclipse CDT's DSF disassembly view (org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblySelection):
 * a text selection in the disassembly view with its address and source position. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional;

import java.net.URI;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.ITextSelection;

public interface IDisassemblySelection extends ITextSelection {
	/** The address of the first selected line, or null. */
	IAddress getStartAddress();

	/** The workspace source file of the selection, or null. */
	IFile getSourceFile();

	/** The 0-based source line, or -1. */
	int getSourceLine();

	/** The location of the source file, or null. */
	URI getSourceLocationURI();
}
