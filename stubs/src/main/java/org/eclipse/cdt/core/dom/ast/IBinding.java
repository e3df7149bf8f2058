/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): what a name resolves to. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IBinding {

	String getName();

	/** The scope the binding is declared in; the stand-in resolves no scopes, so none. */
	default IScope getScope() throws DOMException {
		return null;
	}
}
