/* Stand-in for Eclipse CDT's org.eclipse.cdt.utils.IGnuToolFactory: makes the GNU tools a binary parser runs. Only the members that are called. */
package org.eclipse.cdt.utils;

import org.eclipse.core.runtime.IPath;

public interface IGnuToolFactory {
	/** A running demangler; null when it cannot be started. */
	CPPFilt getCPPFilt();

	/** The object dump of the file; null when no objdump is set. */
	Objdump getObjdump(IPath path);
}
