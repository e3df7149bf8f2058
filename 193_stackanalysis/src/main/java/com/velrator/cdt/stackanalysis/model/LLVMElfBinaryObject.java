/*
 * Reads an ELF binary with tools from the parser's LLVMToolFactory adapter: objdump for contents,
 * a C++ name filter for demangling and a symbolizer for source files and line ranges. During
 * loadSymbols the filter and a symbolizer sit in fields that addSymbols uses for each symbol; both
 * are closed when loading ends. getSymbolizer(true) shares one symbolizer that a background thread
 * closes after ten idle seconds.
 */
package com.velrator.cdt.stackanalysis.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.utils.AR;
import org.eclipse.cdt.utils.CPPFilt;
import org.eclipse.cdt.utils.Objdump;
import org.eclipse.cdt.utils.Symbol;
import org.eclipse.cdt.utils.elf.Elf;
import org.eclipse.cdt.utils.elf.ElfHelper;
import org.eclipse.cdt.utils.elf.parser.ElfBinaryObject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LLVMElfBinaryObject extends ElfBinaryObject
{	
	/**
	 * Shared symbolizer from getSymbolizer(true); it is null until first requested and again after
	 * the reaper closes it, and it is guarded by this object's monitor.
	 */
	private Symbolizer autoDisposeSymbolizer;
	private Symbolizer symbolLoadingSymbolizer;
	private CPPFilt symbolLoadingCPPFilt;
	/**
	 * Time in milliseconds of the last getSymbolizer(true) call, which the reaper compares against
	 * to measure idleness.
	 */
	private long starttime;

	public LLVMElfBinaryObject(IBinaryParser parser, IPath path, AR.ARHeader header) {
		super(parser, path, header);
	}
	public LLVMElfBinaryObject(IBinaryParser parser, IPath path, int type) {
		super(parser, path, type);
	}
	
	/**
	 * With false, returns a new symbolizer that the caller must close; with true, returns the
	 * shared one and refreshes its idle clock. Example: a first call at 0 s starts the reaper, and
	 * a call at 4 s means that at 10 s only 6 s have passed, so the reaper sleeps again and closes
	 * it at 20 s.
	 */
	public synchronized Symbolizer getSymbolizer(boolean autodisposing)
	{
		if (!autodisposing)
			return getSymbolizer();
		
		if (autoDisposeSymbolizer == null) {
			autoDisposeSymbolizer = getSymbolizer();
			if (autoDisposeSymbolizer!=null) {
				starttime = System.currentTimeMillis();
				Runnable worker = () -> {
					long diff = System.currentTimeMillis() - starttime;
					while (diff < 10000) {
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						synchronized (LLVMElfBinaryObject.this) {
							diff = System.currentTimeMillis() - starttime;
							if (diff >= 10000)
								stopSymbolizer();
						}
					}
				};
				new Thread(worker, "Symbolizer Reaper").start(); //$NON-NLS-1$
			}
		} else {
			starttime = System.currentTimeMillis();
		}

		return autoDisposeSymbolizer;
	}
	
	/**
	 * Package-private so the reaper can call it, and synchronized so it cannot close the
	 * symbolizer while getSymbolizer is handing it out.
	 */
	synchronized void stopSymbolizer() {
		if (autoDisposeSymbolizer != null) 
			autoDisposeSymbolizer.close();
		autoDisposeSymbolizer = null;
	}
	
	/**
	 * Creates a fresh symbolizer for this file, or returns null when the parser has no
	 * LLVMToolFactory or the factory cannot create one.
	 */
	private Symbolizer getSymbolizer()
	{
		LLVMToolFactory factory = getBinaryParser().getAdapter(LLVMToolFactory.class);
		if (factory != null) 
			return factory.getSymbolizer(getPath());
		
		return null;
	}
	
	protected CPPFilt getCPPFilt()
	{
		LLVMToolFactory factory = getBinaryParser().getAdapter(LLVMToolFactory.class);
		if (factory != null) 
			return factory.getCPPFilt();
		
		return null;
	}
	
	
	protected Objdump getObjdump()
	{
		LLVMToolFactory factory = getBinaryParser().getAdapter(LLVMToolFactory.class);
		if (factory != null) 
			return factory.getObjdump(getPath());
		
		return null;
	}
	

	/**
	 * Prefers objdump output and disposes the objdump after reading; if the objdump is missing or
	 * its output fails, it returns the base class contents.
	 */
	@Override
	public InputStream getContents() throws IOException
	{
		InputStream stream = null;
		Objdump objdump = getObjdump();
		if (objdump != null) {
			try {
				byte[] contents = objdump.getOutput();
				stream = new ByteArrayInputStream(contents);
			} catch (IOException e) {
				ILog.of(LLVMElfBinaryObject.class).error("Error getting the object dump output", e); //$NON-NLS-1$
			}
			objdump.dispose();
		}

		if (stream == null) {
			stream = super.getContents();
		}
		return stream;
	}

	/**
	 * The fields are set before the base class reads the symbol tables, because addSymbols uses
	 * them. The finally block closes and clears them even if loading throws, so they are non-null
	 * only during a load.
	 */
	@Override
	protected void loadSymbols(ElfHelper helper) throws IOException
	{
		symbolLoadingSymbolizer = getSymbolizer(false);
		symbolLoadingCPPFilt = getCPPFilt();
		try {
			super.loadSymbols(helper);
		} finally {
			if (symbolLoadingSymbolizer != null) {
				symbolLoadingSymbolizer.close();
				symbolLoadingSymbolizer = null;
			}
			if (symbolLoadingCPPFilt != null) {
				symbolLoadingCPPFilt.dispose();
				symbolLoadingCPPFilt = null;
			}
		}
	}
	

	/**
	 * A tool that fails is logged, closed and dropped for the rest of the load, so later symbols
	 * keep their raw names or lack file and line data.
	 */
	@Override
	protected void addSymbols(Elf.Symbol[] array, int type, List<Symbol> list)
	{
		for (Elf.Symbol element : array) {
			String name = element.toString();
			if (symbolLoadingCPPFilt != null) {
				try {
					name = symbolLoadingCPPFilt.getFunction(name);
				} catch (IOException e) {
					ILog.of(Symbolizer.class).error("Error getting symbol name", e); //$NON-NLS-1$
					symbolLoadingCPPFilt.dispose();
					symbolLoadingCPPFilt = null;
				}
			}
			IAddress addr = element.st_value;
			long size = element.st_size;
			if (symbolLoadingSymbolizer != null) {
				try {
					String filename = symbolLoadingSymbolizer.getFileName(addr);
					IPath file = filename != null ? new Path(filename) : Path.EMPTY;
					int startLine = symbolLoadingSymbolizer.getLineNumber(addr);
					// The end line is looked up at the symbol's last byte, addr plus size minus 1,
					// or at addr for a symbol of size zero.
					int endLine = symbolLoadingSymbolizer.getLineNumber(addr.add(size > 0 ? size-1 : 0));
					list.add(new LLVMSymbol(this, name, type, addr, size, file, startLine, endLine));
				} catch (IOException e) {
					ILog.of(Symbolizer.class).error("Error getting symbol information", e); //$NON-NLS-1$
					symbolLoadingSymbolizer.close();
					symbolLoadingSymbolizer = null;
					list.add(new LLVMSymbol(this, name, type, addr, size));
				}
			} else {
				list.add(new LLVMSymbol(this, name, type, addr, size));
			}
		}
	}

	/**
	 * isAssignableFrom also matches supertypes, so a request for Object gets a new, non-shared
	 * symbolizer as well.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter)
	{
		if (adapter.isAssignableFrom(Symbolizer.class)) {
			return (T) getSymbolizer(false);
		}
		if (adapter.isAssignableFrom(CPPFilt.class)) {
			return (T) getCPPFilt();
		}
		return super.getAdapter(adapter);
	}
}
