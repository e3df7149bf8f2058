package com.velrator.cdt.stackanalysis.model.common;

/**
 * This class is used to demangle symbol name by using llvm-cxxfilt tool
 *
 */
public class LLVMDemangler extends AbstractDemangler {

	/**
	 * This function is used to get the name of demangler tool
	 * 
	 * @param none
	 * @retval the name of the demangler tool
	 */
	@Override
	public String getDemangler() {
		// Run from the toolchain folder given to demangleSymbol.
		return "llvm-cxxfilt"; //$NON-NLS-1$
	}

}
