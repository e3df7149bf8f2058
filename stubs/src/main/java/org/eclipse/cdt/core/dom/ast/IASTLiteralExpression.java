/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a literal. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTLiteralExpression extends IASTExpression {

	/** An integer constant such as 0. */
	int lk_integer_constant = 0;
}
