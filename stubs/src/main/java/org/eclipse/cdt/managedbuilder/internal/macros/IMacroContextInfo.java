/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.internal.macros):
 * a build macro context: its type (IBuildMacroProvider.CONTEXT_*) and data. */
package org.eclipse.cdt.managedbuilder.internal.macros;

import org.eclipse.cdt.utils.cdtvariables.IVariableContextInfo;

public interface IMacroContextInfo extends IVariableContextInfo {

	int getContextType();

	Object getContextData();
}
