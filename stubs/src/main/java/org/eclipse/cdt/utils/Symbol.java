/* Stand-in for Eclipse CDT's org.eclipse.cdt.utils.Symbol: a symbol of a binary with, when known, its source file
 * and line range. Only the members that are called. */
package org.eclipse.cdt.utils;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.IBinaryParser.IBinaryObject;
import org.eclipse.cdt.core.IBinaryParser.ISymbol;
import org.eclipse.core.runtime.IPath;

public class Symbol implements ISymbol {
	protected final IBinaryObject binary;
	private final String name;
	private final int type;
	private final IAddress addr;
	private final long size;
	private final IPath sourceFile;
	private final int startLine;
	private final int endLine;

	public Symbol(IBinaryObject binary, String name, int type, IAddress addr, long size, IPath sourceFile,
			int startLine, int endLine) {
		this.binary = binary;
		this.name = name;
		this.type = type;
		this.addr = addr;
		this.size = size;
		this.sourceFile = sourceFile;
		this.startLine = startLine;
		this.endLine = endLine;
	}

	/** A symbol without source information. */
	public Symbol(IBinaryObject binary, String name, int type, IAddress addr, long size) {
		this(binary, name, type, addr, size, null, -1, -1);
	}

	@Override
	public IAddress getAddress() {
		return addr;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public IPath getFilename() {
		return sourceFile;
	}

	/** The start line for offset 0, the end line for the last byte; -1 when not known. */
	@Override
	public int getLineNumber(long offset) {
		if (offset == 0) {
			return startLine;
		}
		return offset == size - 1 ? endLine : -1;
	}

	@Override
	public int getStartLine() {
		return startLine;
	}

	public int getEndLine() {
		return endLine;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public IBinaryObject getBinaryObject() {
		return binary;
	}

	@Override
	public String toString() {
		return name;
	}
}
