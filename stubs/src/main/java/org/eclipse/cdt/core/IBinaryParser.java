/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.IBinaryParser: the symbols read from a binary. Only the members that are called. */
package org.eclipse.cdt.core;

import org.eclipse.core.runtime.IPath;

public interface IBinaryParser {

	/** One symbol of a binary's symbol table. */
	interface ISymbol {

		IAddress getAddress();

		long getSize();

		/** The source file the symbol was defined in. */
		IPath getFilename();

		/** The source line for the given offset from the symbol's address. */
		int getLineNumber(long offset);
	}
}
