/* Stand-in for Eclipse CDT's utils (org.eclipse.cdt.utils.cdtvariables): a substitutor that holds
 * its context info, the value for unknown variables and the list delimiter. */
package org.eclipse.cdt.utils.cdtvariables;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;

public class SupplierBasedCdtVariableSubstitutor implements IVariableSubstitutor {

	private IVariableContextInfo contextInfo;
	private final String inexistentMacroValue;
	private final String listDelimiter;

	public SupplierBasedCdtVariableSubstitutor(IVariableContextInfo contextInfo, String inexistentMacroValue,
			String listDelimiter) {
		this.contextInfo = contextInfo;
		this.inexistentMacroValue = inexistentMacroValue;
		this.listDelimiter = listDelimiter;
	}

	/**
	 * The value of the macro in the context: resolved by the build macro provider for the context's
	 * type and data; an unknown macro gives the inexistent macro value.
	 */
	@Override
	public String resolveToString(String macroName) throws org.eclipse.cdt.core.cdtvariables.CdtVariableException {
		int type = org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider.CONTEXT_WORKSPACE;
		Object data = null;
		if (contextInfo instanceof org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfo) {
			type = ((org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfo) contextInfo).getContextType();
			data = ((org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfo) contextInfo).getContextData();
		}
		return org.eclipse.cdt.managedbuilder.core.ManagedBuildManager.getBuildMacroProvider()
				.resolveValue("${" + macroName + "}", inexistentMacroValue, listDelimiter, type, data); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public IVariableContextInfo getMacroContextInfo() {
		return contextInfo;
	}

	public void setMacroContextInfo(IVariableContextInfo info) throws CdtVariableException {
		contextInfo = info;
	}
}
