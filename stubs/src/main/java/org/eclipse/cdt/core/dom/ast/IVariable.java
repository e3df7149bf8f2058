/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a variable. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IVariable extends IBinding {
	IType getType();
}
