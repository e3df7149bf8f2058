/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.CModelException): the C model could not be read. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.runtime.CoreException;

public class CModelException extends CoreException {
	private static final long serialVersionUID = 1L;

	public CModelException(CoreException cause) {
		super(cause.getStatus());
	}
}
