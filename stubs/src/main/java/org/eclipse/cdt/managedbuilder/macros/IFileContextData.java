/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.macros): the input
 * and output file of one build step, with the option being resolved. */
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.core.runtime.IPath;

public interface IFileContextData {

	IPath getInputFileLocation();

	IPath getOutputFileLocation();

	IOptionContextData getOptionContextData();
}
