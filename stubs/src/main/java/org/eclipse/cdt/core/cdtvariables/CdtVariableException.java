/* Stand-in for Eclipse CDT's build variables (org.eclipse.cdt.core.cdtvariables.CdtVariableException): a variable could not be resolved. */
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class CdtVariableException extends CoreException {
	private static final long serialVersionUID = 1L;

	public CdtVariableException(IStatus status) {
		super(status);
	}
}
