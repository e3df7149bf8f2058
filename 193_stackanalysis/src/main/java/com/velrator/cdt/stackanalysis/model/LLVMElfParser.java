/*
 * Makes the GNU ELF parser create LLVM executables and an LLVMToolFactory, and exposes one cached
 * factory through getAdapter, where LLVMElfBinaryObject looks for its tools.
 */
package com.velrator.cdt.stackanalysis.model;

import java.io.IOException;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.utils.IGnuToolFactory;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.runtime.IPath;

public class LLVMElfParser extends GNUElfParser
{
	private LLVMToolFactory toolFactory;

	@Override
	protected IBinaryParser.IBinaryExecutable createBinaryExecutable(IPath path) throws IOException
	{
		return new LLVMElfBinaryExecutable(this, path);
	}

	@Override
	protected IGnuToolFactory createGNUToolFactory()
	{
		return new LLVMToolFactory(this);
	}

	/**
	 * Supertype requests such as Object also receive the factory.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isAssignableFrom(LLVMToolFactory.class)) {
			if (toolFactory == null) {
				toolFactory = (LLVMToolFactory)createGNUToolFactory();
			}
			return (T) toolFactory;
		}
		return super.getAdapter(adapter);
	}

}
