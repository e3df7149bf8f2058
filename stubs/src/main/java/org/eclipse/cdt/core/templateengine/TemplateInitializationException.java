/* Stand-in for Eclipse CDT's template engine (org.eclipse.cdt.core.templateengine): a template's XML
 * could not be found or read. */
package org.eclipse.cdt.core.templateengine;

public class TemplateInitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public TemplateInitializationException(String message) {
		super(message);
	}

	public TemplateInitializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
