/* Stand-in for Eclipse CDT's template engine (org.eclipse.cdt.core.templateengine.process): a template
 * process failed. */
package org.eclipse.cdt.core.templateengine.process;

public class ProcessFailureException extends Exception {
	private static final long serialVersionUID = 1L;

	public ProcessFailureException(String message) {
		super(message);
	}

	public ProcessFailureException(Throwable cause) {
		super(cause);
	}
}
