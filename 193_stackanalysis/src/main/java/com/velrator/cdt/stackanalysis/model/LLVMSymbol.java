package com.velrator.cdt.stackanalysis.model;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.IBinaryParser.IBinaryObject;
import org.eclipse.cdt.utils.Symbol;
import org.eclipse.core.runtime.IPath;

/**
 * A symbol of an LLVM ELF object: its source file and line range come from llvm-symbolizer when it
 * runs, and are left unknown otherwise.
 */
public class LLVMSymbol extends Symbol {

	public LLVMSymbol(IBinaryObject binary, String name, int type, IAddress addr, long size, IPath sourceFile,
			int startLine, int endLine) {
		super(binary, name, type, addr, size, sourceFile, startLine, endLine);
	}

	public LLVMSymbol(IBinaryObject binary, String name, int type, IAddress addr, long size) {
		super(binary, name, type, addr, size);
	}
}
