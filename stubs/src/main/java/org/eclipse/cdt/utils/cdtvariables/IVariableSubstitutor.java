/* Stand-in for Eclipse CDT's build variables (org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor):
 * gives the value of one build macro. */
package org.eclipse.cdt.utils.cdtvariables;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;

public interface IVariableSubstitutor {

	/** The value of the macro with the name. */
	String resolveToString(String macroName) throws CdtVariableException;
}
