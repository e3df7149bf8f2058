/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.macros.BuildMacroException): a macro could not be resolved. */
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.core.runtime.IStatus;

public class BuildMacroException extends org.eclipse.cdt.core.cdtvariables.CdtVariableException {
	private static final long serialVersionUID = 1L;

	public BuildMacroException(IStatus status) {
		super(status);
	}
}
