/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a binding that cannot answer. */
package org.eclipse.cdt.core.dom.ast;

public class DOMException extends Exception {
	private static final long serialVersionUID = 1L;

	public DOMException(String message) {
		super(message);
	}
}
