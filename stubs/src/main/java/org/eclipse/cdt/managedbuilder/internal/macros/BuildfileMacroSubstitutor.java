/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.internal.macros):
 * the substitutor used while writing build files. */
package org.eclipse.cdt.managedbuilder.internal.macros;

import org.eclipse.cdt.utils.cdtvariables.SupplierBasedCdtVariableSubstitutor;

public class BuildfileMacroSubstitutor extends SupplierBasedCdtVariableSubstitutor {

	public BuildfileMacroSubstitutor(IMacroContextInfo contextInfo, String inexistentMacroValue, String listDelimiter) {
		super(contextInfo, inexistentMacroValue, listDelimiter);
	}
}
