/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.WriteAccessException):
 * thrown when a read-only project or configuration description is changed. */
package org.eclipse.cdt.core.settings.model;

public class WriteAccessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WriteAccessException() {
		super();
	}
}
