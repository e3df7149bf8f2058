/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the command line
 * generator an option names (commandGenerator attribute). Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public interface IOptionCommandGenerator {

	/** The command line text for the option; null lets the default generation run. */
	String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor);
}
