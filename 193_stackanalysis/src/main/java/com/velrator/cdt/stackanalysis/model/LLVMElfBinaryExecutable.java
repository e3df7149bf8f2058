/*
 * Marks an LLVM ELF binary object as an executable, so the parser can return it with LLVM symbol
 * handling.
 */
package com.velrator.cdt.stackanalysis.model;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.core.runtime.IPath;

public class LLVMElfBinaryExecutable extends LLVMElfBinaryObject implements IBinaryParser.IBinaryExecutable
{
	public LLVMElfBinaryExecutable(IBinaryParser parser, IPath path) {
		super(parser, path, IBinaryParser.IBinaryFile.EXECUTABLE);
	}
}
