package com.velrator.cdt.stackanalysis.model.common;

import org.eclipse.core.runtime.IPath;

/**
 * This class is used to demangle symbol name by using different tools
 *
 */
public interface ISymbolNameDemangler {

	/**
	 * This function is used to run the command line and write return the actual function name
	 * 
	 * @param compilerPath  the compiler tool chain path
	 * @param mangledName   the raw name of a source code, e.g ZL6func1v
	 * @retval the actual function name
	 */
	public String demangleSymbol(IPath compilerPath, String mangledName);

	/**
	 * This function is used to run the command line with parameter and return the actual function name
	 * 
	 * @param compilerPath      the compiler tool chain path
	 * @param mangledName       the raw name of a source code, e.g ZL6func1v
	 * @param parameterName the parameter input will be passed to the compiler tool chain
	 * @retval the actual function name
	 */
	public String demangleSymbol(IPath compilerPath, String mangledName, String parameterName);
}
