/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a scope of names. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IScope {
	EScopeKind getKind() throws DOMException;
}
