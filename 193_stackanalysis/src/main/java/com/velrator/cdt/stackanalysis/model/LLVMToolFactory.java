/*
 * Extends the default GNU tool factory with a symbolizer, found through the same extension
 * reference used for the other tools.
 */
package com.velrator.cdt.stackanalysis.model;

import java.io.IOException;

import org.eclipse.cdt.core.ICExtension;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.utils.DefaultGnuToolFactory;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LLVMToolFactory extends DefaultGnuToolFactory 
{
	public LLVMToolFactory(ICExtension ext)	{
		super(ext);
	}
	
	/**
	 * Returns null when the symbolizer path is empty or creation throws IOException; the
	 * symbolizer is created for path with the factory's environment and no extra arguments.
	 */
	public Symbolizer getSymbolizer(IPath path)
	{
		IPath symbolizerPath = getSymbolizerPath();
		String[] environment = getEnvironment();
		Symbolizer symbolizer = null;
		if (symbolizerPath!=null && !symbolizerPath.isEmpty()) {
			try {
				symbolizer = new Symbolizer(symbolizerPath.toOSString(), new String[0], path.toOSString(), environment);
			} catch (IOException e) {
				ILog.of(LLVMToolFactory.class).error("Error creating the llvm-symbolizer tool", e); //$NON-NLS-1$
			}
		}
		return symbolizer;
	}
	
	/**
	 * With GNUToolPathProvider, the "symbolizer" lookup returns the full path of the prefix plus
	 * "symbolizer" (for example llvm-symbolizer), or "" when that file is absent; an empty value
	 * falls back to the tool prefix plus "symbolizer".
	 */
	public IPath getSymbolizerPath()
	{
		ICConfigExtensionReference ref = fExtension.getConfigExtensionReference();
		String value = ref.getExtensionData("symbolizer");
		if (value == null  || value.length() == 0)
			value = getToolPrefix() + "symbolizer";
		return new Path(value);
	}
}
