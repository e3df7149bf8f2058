/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.IBinaryParser: the symbols read from a binary. Only the members that are called. */
package org.eclipse.cdt.core;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;

public interface IBinaryParser extends org.eclipse.core.runtime.IAdaptable {

	/** One symbol of a binary's symbol table. */
	interface ISymbol {

		IAddress getAddress();

		long getSize();

		/** The source file the symbol was defined in. */
		IPath getFilename();

		/** The source line for the given offset from the symbol's address. */
		int getLineNumber(long offset);

		/** The first source line of the symbol; -1 when not known. */
		default int getStartLine() {
			return getLineNumber(0);
		}
		int FUNCTION = 0x01;
		int VARIABLE = 0x02;
		String getName();
		/** FUNCTION or VARIABLE. */
		int getType();
		IBinaryObject getBinaryObject();
	}

	/** A file a binary parser recognised. */
	interface IBinaryFile {
		int OBJECT = 0x1;
		int EXECUTABLE = 0x02;
		int SHARED = 0x04;
		int CORE = 0x10;
		IPath getPath();
		int getType();
	}

	/** An object file or executable with its symbols. */
	interface IBinaryObject extends IBinaryFile {
		ISymbol[] getSymbols();
		IAddressFactory getAddressFactory();
		/** The processor the binary is built for, e.g. "arm". */
		String getCPU();
	}

	interface IBinaryExecutable extends IBinaryObject {
	}

	/** The binary the file holds; null when this parser does not read it. */
	IBinaryFile getBinary(byte[] hints, IPath path) throws IOException;
	IBinaryFile getBinary(IPath path) throws IOException;
	/** True when the first bytes of the file show this parser's format. */
	boolean isBinary(byte[] hints, IPath path);
	/** How many first bytes of a file isBinary needs. */
	int getHintBufferSize();
	String getFormat();
}
