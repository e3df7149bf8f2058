/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a built-in type specifier. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTSimpleDeclSpecifier extends IASTDeclSpecifier {

	int t_void = 1;

	/** One of the t_ kinds. */
	int getType();
}
